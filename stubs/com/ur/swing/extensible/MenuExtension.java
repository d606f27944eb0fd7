/*
 * Stand-in for the host program's part: a contribution to one of the host's menus (the
 * installation menu, the header, the menu bar). The host places each contribution by its order.
 */
package com.ur.swing.extensible;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

public interface MenuExtension {

    MenuContribution create();

    class MenuContribution {

        private final Action action;
        private final String position;
        private double order;

        public MenuContribution(Action action) {
            this(action, null);
        }

        public MenuContribution(Action action, String position) {
            this.action = action;
            this.position = position;
        }

        public static MenuContribution locateAfter(int priority, MenuContribution contribution) {
            contribution.order = priority + 0.5;
            return contribution;
        }

        public static MenuContribution locateBefore(int priority, MenuContribution contribution) {
            contribution.order = priority - 0.5;
            return contribution;
        }

        public static MenuContribution locateMiddle(MenuContribution contribution) {
            return contribution;
        }

        /**
         * The widget the host shows for this contribution; by default a button for the action.
         */
        public JComponent createComponent(Action action) {
            return new JButton(action);
        }

        public Action getAction() {
            return action;
        }

        public String getPosition() {
            return position;
        }

        public double getOrder() {
            return order;
        }
    }
}
