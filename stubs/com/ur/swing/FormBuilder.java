/*
 * Stand-in for the host program's part: lays out a form in rows and columns (a GridBagLayout).
 * Labels and components fill the next free cell of the current row, across as many columns and
 * rows as their constraints say; end() starts the next row. Components take the spare width,
 * except in a button row or when aligned left. A group of widgets (Components) adds itself to the
 * form. A card panel is the form under a titled card border. A long text (a label that explains
 * the form) is wrapped to fit a screen.
 */
package com.ur.swing;

import com.ur.swing.g5.CardBorder;
import com.ur.util.swing.HTML;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicHTML;

public class FormBuilder {

    private static final int INDENT_WIDTH = 20;
    private static final int TEXT_WIDTH = 600;

    public enum PanelConstraints {
        INDENT,
        SPAN_1_COLUMN,
        SPAN_2_COLUMNS,
        SPAN_3_COLUMNS,
        SPAN_2_ROWS,
        SPAN_3_ROWS,
        SPAN_4_COLUMNS,
        SPAN_5_COLUMNS,
        /** To the end of the row. */
        SPAN_COLUMNS,
        /** Kept at its own width, as a button in a row of buttons. */
        BUTTON_ROW,
        /** Kept at its own width, at the left of its cell. */
        LEFT_ALIGN,
        /** Down to the last row. */
        FILL_ROWS,
        CENTER
    }

    /** A group of widgets that adds itself to a form, with the given constraints. */
    public interface Components {
        void addTo(FormBuilder formBuilder, PanelConstraints... constraints);
    }

    private final List<JComponent> components = new ArrayList<>();
    private final List<GridBagConstraints> places = new ArrayList<>();
    /** Cells taken by earlier items, as column * 10000 + row. */
    private final Set<Integer> taken = new HashSet<>();
    /** Columns taken down to the last row. */
    private final Set<Integer> takenColumns = new HashSet<>();
    private int[] groupedColumns = {};
    private int row;
    private int column;

    public FormBuilder label(String text, PanelConstraints... constraints) {
        return label(new JLabel(text), constraints);
    }

    /** A plain text wider than TEXT_WIDTH pixels is wrapped into lines of that width. */
    public FormBuilder label(JLabel label, PanelConstraints... constraints) {
        if (label.getPreferredSize().width > TEXT_WIDTH && !BasicHTML.isHTMLString(label.getText())) {
            // HTML takes its widths in points: 3/4 of the width in pixels.
            label.setText(HTML.html(HTML.maxWidth(TEXT_WIDTH * 3 / 4, label.getText())));
        }
        return place(label, false, constraints);
    }

    /** A label with an icon before its text. */
    public FormBuilder label(Icon icon, String text, PanelConstraints... constraints) {
        return label(new JLabel(text, icon, JLabel.LEADING), constraints);
    }

    /** A text that explains the form, in italics. */
    public FormBuilder description(String text, PanelConstraints... constraints) {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(Font.ITALIC));
        return place(label, false, constraints);
    }

    /** A button (or switch) at its own width. */
    public FormBuilder buttonRow(JComponent button, PanelConstraints... constraints) {
        return place(button, false, constraints);
    }

    /** A bold label heading a column. */
    public FormBuilder columnTitle(String title, PanelConstraints... constraints) {
        JLabel label = new JLabel(title);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return place(label, false, constraints);
    }

    public FormBuilder component(JComponent component, PanelConstraints... constraints) {
        return place(component, true, constraints);
    }

    public FormBuilder components(Components group, PanelConstraints... constraints) {
        group.addTo(this, constraints);
        return this;
    }

    /** Leaves a cell empty. */
    public FormBuilder spacer() {
        return spacer(1);
    }

    /** Leaves the given number of cells empty. */
    public FormBuilder spacer(int columns) {
        skipTaken();
        column += columns;
        return this;
    }

    public FormBuilder end() {
        return end(1);
    }

    /** Ends the row and moves down the given number of rows. */
    public FormBuilder end(int rows) {
        row += rows;
        column = 0;
        return this;
    }

    /** The given columns (counted from 1) get the same width: that of the widest of them. */
    public FormBuilder groupColumns(int... columns) {
        groupedColumns = columns;
        return this;
    }

    public JPanel getPanel() {
        JPanel panel = new JPanel();
        setOnPanel(panel);
        return panel;
    }

    /** The form on a panel under a card border with the title. */
    public JPanel getCardPanel(String title) {
        JPanel panel = getPanel();
        panel.setBorder(BorderFactory.createCompoundBorder(new CardBorder(title), panel.getBorder()));
        return panel;
    }

    /** Lays the form out on the given panel, with a small empty border. */
    public void setOnPanel(JPanel panel) {
        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        for (int i = 0; i < components.size(); i++) {
            panel.add(components.get(i), places.get(i));
        }
        if (groupedColumns.length > 0) {
            int width = 0;
            for (int i = 0; i < components.size(); i++) {
                if (places.get(i).gridwidth == 1 && contains(groupedColumns, places.get(i).gridx + 1)) {
                    width = Math.max(width, components.get(i).getPreferredSize().width);
                }
            }
            layout.columnWidths = new int[Arrays.stream(groupedColumns).max().getAsInt()];
            for (int each : groupedColumns) {
                layout.columnWidths[each - 1] = width;
            }
        }
    }

    private FormBuilder place(JComponent component, boolean stretch, PanelConstraints... constraints) {
        skipTaken();
        List<PanelConstraints> given = Arrays.asList(constraints);
        GridBagConstraints place = new GridBagConstraints();
        place.gridx = column;
        place.gridy = row;
        place.gridwidth = given.contains(PanelConstraints.SPAN_COLUMNS) ? GridBagConstraints.REMAINDER
                : given.contains(PanelConstraints.SPAN_5_COLUMNS) ? 5
                : given.contains(PanelConstraints.SPAN_4_COLUMNS) ? 4
                : given.contains(PanelConstraints.SPAN_3_COLUMNS) ? 3
                : given.contains(PanelConstraints.SPAN_2_COLUMNS) ? 2 : 1;
        place.gridheight = given.contains(PanelConstraints.FILL_ROWS) ? GridBagConstraints.REMAINDER
                : given.contains(PanelConstraints.SPAN_3_ROWS) ? 3
                : given.contains(PanelConstraints.SPAN_2_ROWS) ? 2 : 1;
        place.anchor = given.contains(PanelConstraints.CENTER) ? GridBagConstraints.CENTER : GridBagConstraints.WEST;
        place.insets = new Insets(2, given.contains(PanelConstraints.INDENT) ? INDENT_WIDTH : 4, 2, 4);
        if (stretch && !given.contains(PanelConstraints.BUTTON_ROW) && !given.contains(PanelConstraints.LEFT_ALIGN)) {
            place.fill = GridBagConstraints.HORIZONTAL;
            place.weightx = 1.0;
        }
        // A span to the end of the row takes its own cell here; nothing follows it in the row.
        int width = place.gridwidth == GridBagConstraints.REMAINDER ? 1 : place.gridwidth;
        for (int c = column; c < column + width; c++) {
            if (place.gridheight == GridBagConstraints.REMAINDER) {
                takenColumns.add(c);
            } else {
                for (int r = row; r < row + place.gridheight; r++) {
                    taken.add(c * 10000 + r);
                }
            }
        }
        components.add(component);
        places.add(place);
        column += width;
        return this;
    }

    private void skipTaken() {
        while (taken.contains(column * 10000 + row) || takenColumns.contains(column)) {
            column++;
        }
    }

    private static boolean contains(int[] values, int value) {
        return Arrays.stream(values).anyMatch(each -> each == value);
    }
}
