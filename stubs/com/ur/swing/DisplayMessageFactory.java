/*
 * Stand-in for the host program's part: shows a message beside a component, in a small popup just
 * below it, until the message is removed or the component is no longer shown. A component that is
 * not on screen gets no popup. An information message is shown in a dialog that the user closes;
 * a message with a title is shown in a popup below the component until the next mouse press.
 */
package com.ur.swing;

import com.ur.util.swing.HTML;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;

public final class DisplayMessageFactory {

    private DisplayMessageFactory() {
    }

    /** Shows the message as an error; a message shown before for the component goes away. */
    public static BindingRegistration error(JComponent component, String message) {
        removeRegistration(component);
        if (!component.isShowing()) {
            return BindingRegistration.NULL_REGISTRATION;
        }
        JLabel label = new JLabel(message);
        label.setOpaque(true);
        label.setBackground(new Color(0xFFE0E0));
        label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.RED),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        Point at = component.getLocationOnScreen();
        Popup popup = PopupFactory.getSharedInstance().getPopup(component, label, at.x, at.y + component.getHeight());
        HierarchyListener hideWhenGone = new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                if (!component.isShowing()) {
                    removeRegistration(component);
                }
            }
        };
        BindingRegistration registration = () -> {
            popup.hide();
            component.removeHierarchyListener(hideWhenGone);
            component.putClientProperty(DisplayMessageFactory.class, null);
        };
        component.putClientProperty(DisplayMessageFactory.class, registration);
        component.addHierarchyListener(hideWhenGone);
        popup.show();
        return () -> {
            if (component.getClientProperty(DisplayMessageFactory.class) == registration) {
                registration.removeRegistration();
            }
        };
    }

    /** Shows the message in a dialog over the component's window, until the user closes it. */
    public static void inform(Component component, String message) {
        JOptionPane.showMessageDialog(component, message, null, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows the title and the message, the message wrapped to the given width, in a popup just
     * below the component until the next mouse press anywhere.
     */
    public static void messageWithTitle(JComponent component, String title, String message, int width) {
        JLabel label = new JLabel(HTML.html(HTML.maxWidth(width, "<b>" + title + "</b>" + HTML.br() + message)));
        showUntilClick(component, label);
    }

    /**
     * Shows the content in a popup just below the component until the next mouse press anywhere,
     * or until the returned registration is removed.
     */
    static BindingRegistration showUntilClick(JComponent component, JComponent content) {
        if (!component.isShowing()) {
            return BindingRegistration.NULL_REGISTRATION;
        }
        content.setOpaque(true);
        content.setBackground(new Color(0xFFFFE0));
        content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                BorderFactory.createEmptyBorder(4, 6, 4, 6)));
        Point at = component.getLocationOnScreen();
        Popup popup = PopupFactory.getSharedInstance().getPopup(component, content, at.x, at.y + component.getHeight());
        // Hides the popup once only: the popup factory may hand a hidden popup out again.
        final class CloseOnPress implements AWTEventListener {

            private boolean closed;

            @Override
            public void eventDispatched(AWTEvent event) {
                if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                    close();
                }
            }

            synchronized void close() {
                if (!closed) {
                    closed = true;
                    popup.hide();
                    Toolkit.getDefaultToolkit().removeAWTEventListener(this);
                }
            }
        }
        CloseOnPress closeOnPress = new CloseOnPress();
        Toolkit.getDefaultToolkit().addAWTEventListener(closeOnPress, AWTEvent.MOUSE_EVENT_MASK);
        popup.show();
        return closeOnPress::close;
    }

    /** Takes away the message shown for the component, if any. */
    public static void removeRegistration(JComponent component) {
        Object shown = component.getClientProperty(DisplayMessageFactory.class);
        if (shown != null) {
            ((BindingRegistration) shown).removeRegistration();
        }
    }
}
