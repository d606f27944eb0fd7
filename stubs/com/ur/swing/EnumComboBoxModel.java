/*
 * Stand-in for the host program's part: a combo box model of enum constants: the given ones in
 * their order, or all constants of an enum in declaration order except the ones given.
 */
package com.ur.swing;

import java.util.Arrays;
import java.util.EnumSet;

import javax.swing.DefaultComboBoxModel;

public class EnumComboBoxModel<T extends Enum<T>> extends DefaultComboBoxModel<T> {

    /** The given constants, in the given order. */
    public EnumComboBoxModel(T[] values) {
        super(values);
    }

    /** Every constant of the enum but the excluded ones. */
    public EnumComboBoxModel(Class<T> type, T[] excluded) {
        EnumSet<T> shown = EnumSet.allOf(type);
        shown.removeAll(Arrays.asList(excluded));
        for (T each : shown) {
            addElement(each);
        }
    }
}
