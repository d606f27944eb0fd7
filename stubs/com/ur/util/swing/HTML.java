/*
 * Stand-in for the host program's part: builds HTML text for Swing labels and reports: a whole
 * document, a block of limited width, tables, rows, header cells and cells. Texts are put in as
 * they are (they may hold HTML themselves); properties are HTML attributes such as "align=left".
 */
package com.ur.util.swing;

public final class HTML {

    private HTML() {
    }

    public static String html(String body) {
        return "<html>" + body + "</html>";
    }

    public static String maxWidth(int width, String body) {
        return "<div style=\"width:" + width + "px\">" + body + "</div>";
    }

    public static String table(int width, String... rows) {
        return "<table width=" + width + ">" + String.join("", rows) + "</table>";
    }

    public static String tableRow(String... cells) {
        return "<tr>" + String.join("", cells) + "</tr>";
    }

    public static String tableHeaderWithProperties(String properties, String text) {
        return "<th " + properties + ">" + text + "</th>";
    }

    /** An empty header cell. */
    public static String tableHeaderSpacer() {
        return "<th></th>";
    }

    public static String tableCell(String text) {
        return "<td>" + text + "</td>";
    }

    /** A cell for a number: right-aligned. */
    public static String tableCellNumber(String text) {
        return tableCellWithProperties("align=right", text);
    }

    public static String tableCellWithProperties(String properties, String text) {
        return "<td " + properties + ">" + text + "</td>";
    }
}
