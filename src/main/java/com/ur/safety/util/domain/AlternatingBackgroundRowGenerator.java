package com.ur.safety.util.domain;

import java.util.Arrays;

/**
 * Builds the rows of one report table, each row's background differing from the one before. The
 * cells are given as finished cell HTML and are put into the row as they are.
 */
public class AlternatingBackgroundRowGenerator {

    private static final String[] BACKGROUNDS = {"#ffffff", "#eeeeee"};

    private int rowCount;

    public String generate(String... cells) {
        return generate(Arrays.asList(cells));
    }

    public String generate(Iterable<String> cells) {
        StringBuilder row = new StringBuilder("<tr bgcolor=\"").append(BACKGROUNDS[rowCount++ % BACKGROUNDS.length]).append("\">");
        for (String cell : cells) {
            row.append(cell);
        }
        return row.append("</tr>").toString();
    }
}
