/*
 * A toolbar for ToolBars. Buttons created for actions get the owner's listener instead of the
 * default, and each combo box is added inside a plain panel.
 */
package nl.gallafen.swing;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Toolbar whose buttons use the listener of the owner and whose combo-boxes are wrapped in a panel.
 */
class ComboAwareToolBar extends JToolBar {
    private static final long serialVersionUID = 4121988152459234757L;
    final ToolBars owner;

    ComboAwareToolBar(ToolBars forOwner) {
        this.owner = forOwner;
    }

    @Override
    protected PropertyChangeListener createActionChangeListener(JButton b) {
        // JToolBar calls this when add(Action) creates a button.
        return this.owner.createButtonListener(b);
    }

    @Override
    public Component add(Component comp) {
        if (comp instanceof JComboBox) {
            // The default FlowLayout of a new JPanel gives the combo its preferred size. The
            // panel, not the combo, becomes the toolbar's child and is returned.
            JPanel panel = new JPanel();
            panel.add(comp);
            return super.add(panel);
        }
        return super.add(comp);
    }
}
