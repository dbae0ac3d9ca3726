/*
 * Shows information, error and confirm dialogs under one fixed title, with button texts taken from
 * the Localizer's resource bundle. With a null bundle, each method uses the standard JOptionPane
 * static dialogs. Otherwise it builds a JOptionPane with localized option strings, shows it
 * modally and then disposes it.
 */
package nl.gallafen.train.swing;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import nl.gallafen.swing.label.Localizer;

public final class MessageDialogs {
    private final ResourceBundle bundle;
    private final String title;

    public MessageDialogs(Localizer localizer, String title) {
        // The bundle is fetched once here and reused by every dialog.
        this.bundle = localizer.getBundle();
        this.title = title;
    }

    public void showInfo(Component parent, String text) {
        if (bundle == null) {
            JOptionPane.showMessageDialog(parent, text, title, JOptionPane.INFORMATION_MESSAGE);
        } else {
            // An options array replaces the buttons the option type would give, so only the
            // localized OK button appears.
            String[] options = { bundle.getString("dialog.ok") };
            JOptionPane pane = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
            JDialog dialog = pane.createDialog(parent, title);
            // The dialog from createDialog is modal, so setVisible returns only after the dialog
            // closes; dispose then frees its resources.
            dialog.setVisible(true);
            dialog.dispose();
        }
    }

    public void showError(Component parent, String text) {
        if (bundle == null) {
            JOptionPane.showMessageDialog(parent, text, title, JOptionPane.ERROR_MESSAGE);
        } else {
            String[] options = { bundle.getString("dialog.ok") };
            JOptionPane pane = new JOptionPane(text, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
            JDialog dialog = pane.createDialog(parent, title);
            dialog.setVisible(true);
            dialog.dispose();
        }
    }

    /**
     * Returns the index of the pressed button, which lines up with JOptionPane's YES_OPTION 0,
     * NO_OPTION 1 and CANCEL_OPTION 2.
     */
    public int askConfirm(Component c, String message, boolean allowCancel) {
        if (bundle == null) {
            int option = allowCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
            return JOptionPane.showConfirmDialog(c, message, title, option, JOptionPane.QUESTION_MESSAGE);
        }
        Object[] options;
        Object button;
        JOptionPane pane;
        if (allowCancel) {
            options = new String[] {
                        bundle.getString("dialog.yes"), 
                        bundle.getString("dialog.no"), 
                        bundle.getString("dialog.cancel") };
            // Yes starts as the initial selection.
            button = options[0];
            pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, options, button);
        } else {
            options = new String[] {
                        bundle.getString("dialog.yes"), 
                        bundle.getString("dialog.no") };
            button = options[0];
            pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, button);
        }
        JDialog dialog = pane.createDialog(c, title);
        dialog.setVisible(true);
        dialog.dispose();
        // getValue holds the pressed option string; a dialog closed without a button press gives a
        // value that matches none of the options.
        button = pane.getValue();
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(button)) {
                return i;
            }
        }
        // That unmatched case returns CANCEL_OPTION, even when no Cancel button was offered.
        return JOptionPane.CANCEL_OPTION;
    }

}
