/*
 * Stand-in for the host program's part: builds HTML text for Swing labels and reports: a whole
 * document, a block of limited width, coloured, bold or larger text, bulleted lists, tables, rows,
 * header cells and cells. Texts are put in as they are (they may hold HTML themselves); properties
 * are HTML attributes such as "align=left".
 */
package com.ur.util.swing;

import java.net.URL;

public final class HTML {

    /** How an image lines up with the text around it. */
    public enum Align {
        bottom
    }

    private HTML() {
    }

    public static String html(String body) {
        return "<html>" + body + "</html>";
    }

    public static String h2(String text) {
        return "<h2>" + text + "</h2>";
    }

    public static String p(String text) {
        return "<p>" + text + "</p>";
    }

    public static String center(String text) {
        return "<center>" + text + "</center>";
    }

    public static String italic(String text) {
        return "<i>" + text + "</i>";
    }

    /** The text in the given colour (a colour name or "#rrggbb"). */
    public static String fontColor(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    /** The text on a background of the given colour, six hex digits "rrggbb" (without "#"). */
    public static String fontBackgroundColor(String hexColor, String text) {
        return "<span style=\"background-color: #" + hexColor + "\">" + text + "</span>";
    }

    /** The text in the given HTML font size, e.g. "+1" for one step larger. */
    public static String fontSize(String size, String text) {
        return "<font size=\"" + size + "\">" + text + "</font>";
    }

    public static String fontBold(String text) {
        return "<b>" + text + "</b>";
    }

    /** The items as a bulleted list. */
    public static String unorderedList(Iterable<String> items) {
        StringBuilder list = new StringBuilder("<ul>");
        for (String item : items) {
            list.append("<li>").append(item).append("</li>");
        }
        return list.append("</ul>").toString();
    }

    public static String br() {
        return "<br>";
    }

    public static String image(Align align, URL source) {
        return "<img src=\"" + source + "\" align=" + align.name() + ">";
    }

    /** The text, followed by non-breaking spaces up to the given number of characters. */
    public static String fillToMinimumLength(String text, int length) {
        StringBuilder result = new StringBuilder(text);
        for (int i = text.length(); i < length; i++) {
            result.append("&nbsp;");
        }
        return result.toString();
    }

    public static String maxWidth(int width, String body) {
        return "<div style=\"width:" + width + "px\">" + body + "</div>";
    }

    public static String table(int width, String... rows) {
        return "<table width=" + width + ">" + String.join("", rows) + "</table>";
    }

    public static String table(int width, Iterable<String> rows) {
        return "<table width=" + width + ">" + String.join("", rows) + "</table>";
    }

    public static String tableRow(String... cells) {
        return "<tr>" + String.join("", cells) + "</tr>";
    }

    public static String tableRow(Iterable<String> cells) {
        return "<tr>" + String.join("", cells) + "</tr>";
    }

    public static String tableHeaderWithProperties(String properties, String text) {
        return "<th " + properties + ">" + text + "</th>";
    }

    /** A header cell whose text breaks into a new line after its first word. */
    public static String tableHeaderWithPropertiesWrappedAfterFirstWord(String properties, String text) {
        return tableHeaderWithProperties(properties, text.replaceFirst(" ", "<br>"));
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

    public static String tableCellNumber(int number) {
        return tableCellNumber(Integer.toString(number));
    }

    public static String tableCellWithProperties(String properties, String text) {
        return "<td " + properties + ">" + text + "</td>";
    }
}
