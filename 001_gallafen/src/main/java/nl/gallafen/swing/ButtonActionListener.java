/*
 * Keeps a toolbar button in step with its action. Each property-change event from the action is
 * matched by property name, and the new value is copied to the button's text, tooltip, enabled
 * state, icon, mnemonic or action command. The text and icon branches check the hide-text client
 * property and the owner's large-icon setting at the moment the event arrives.
 */
package nl.gallafen.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Listener for toolbar-buttons that also takes the hide-text flag and the large-icon setting into
 * account.
 */
class ButtonActionListener implements PropertyChangeListener {
    final JButton button;
    final ToolBars owner;

    ButtonActionListener(ToolBars forOwner, JButton b) {
        this.owner = forOwner;
        this.button = b;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        if (e.getPropertyName().equals(Action.NAME)) {
            // ToolBars.setButtonText stores this flag. While it is true, a renamed action leaves
            // the button with no text, and a null flag counts as false.
            Boolean hide = (Boolean) this.button.getClientProperty(ToolBars.hideTextKey);
            if (hide != null && hide) {
                this.button.setText(null);
                this.button.repaint();
            }
            else {
                String text = (String) e.getNewValue();
                this.button.setText(text);
                this.button.repaint();
            }
        }
        else if (e.getPropertyName().equals(Action.SHORT_DESCRIPTION)) {
            String text = (String) e.getNewValue();
            this.button.setToolTipText(text);

        }
        else if (propertyName.equals("enabled")) {
            this.button.setEnabled((Boolean) e.getNewValue());
            this.button.repaint();

        }
        else if (e.getPropertyName().equals(owner.isLargeIcons() ? ToolBars.LARGE_ICON_KEY : Action.SMALL_ICON)) {
            // This branch is reached only for the icon key that matches the owner's current size,
            // so a change to the other icon key is ignored.
            Icon icon = (Icon) e.getNewValue();
            this.button.setIcon(icon);
            this.button.invalidate();
            this.button.repaint();

        }
        else if (e.getPropertyName().equals(Action.MNEMONIC_KEY)) {
            // Removing the mnemonic from the action clears the button's mnemonic.
            Integer mnemonic = (Integer) e.getNewValue();
            this.button.setMnemonic(mnemonic == null ? 0 : mnemonic.intValue());
            this.button.invalidate();
            this.button.repaint();

        }
        else if (e.getPropertyName().equals(Action.ACTION_COMMAND_KEY)) {
            // Any property not matched above is dropped.
            this.button.setActionCommand((String) e.getNewValue());
        }
    }
}
