/*
 * Stand-in for the host program's part: one rule a field's text must keep, with the message to
 * show when it does not.
 */
package com.ur.swing.validation;

public interface ValidationStrategy {

    ValidationStrategy ALWAYS_VALID = new AlwaysValid();

    boolean isValid(String text);

    String getErrorMessage(String text);

    /** Valid when every strategy is; the message is that of the first one that fails. */
    class Composite implements ValidationStrategy {

        private final ValidationStrategy[] strategies;

        public Composite(ValidationStrategy... strategies) {
            this.strategies = strategies;
        }

        @Override
        public boolean isValid(String text) {
            return getErrorMessage(text) == null;
        }

        @Override
        public String getErrorMessage(String text) {
            for (ValidationStrategy each : strategies) {
                if (!each.isValid(text)) {
                    return each.getErrorMessage(text);
                }
            }
            return null;
        }
    }

    /** Accepts any text. */
    class AlwaysValid implements ValidationStrategy {

        @Override
        public boolean isValid(String text) {
            return true;
        }

        @Override
        public String getErrorMessage(String text) {
            return null;
        }
    }
}
