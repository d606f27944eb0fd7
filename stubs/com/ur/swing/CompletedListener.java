/*
 * Stand-in for the host program's part: told when the user has finished entering a value in a
 * picker and asks for it to be applied.
 */
package com.ur.swing;

public interface CompletedListener {

    void requestApply();

    /** Does nothing; subclasses override what they need. */
    class Template implements CompletedListener {

        @Override
        public void requestApply() {
        }
    }
}
