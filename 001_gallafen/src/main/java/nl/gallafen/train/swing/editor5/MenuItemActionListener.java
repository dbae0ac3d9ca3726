package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import nl.gallafen.train.item.Direction;

/**
 * Applies the Direction stored on the chosen radio item to the panel, only while the panel is active;
 * items without a Direction are ignored.
 */
class MenuItemActionListener
        implements ActionListener {

    final SwitchboardPopupMenu owner;

    MenuItemActionListener(SwitchboardPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner.owner.isActive()) {
            Direction side = (Direction) ((JComponent)
                            event.getSource()).getClientProperty(Direction.class);
            if (side != null) {
                owner.owner.setOverviewSide(side);
            }
        }
    }
}
