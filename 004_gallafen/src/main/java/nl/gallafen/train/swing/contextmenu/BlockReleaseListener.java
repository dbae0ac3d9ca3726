package nl.gallafen.train.swing.contextmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.LayoutBlock;

/**
 * Listener to restoring a block for use.
 */
class BlockReleaseListener implements ActionListener {
    /**
     * The menu reference is kept but not read by this listener.
     */
    final  LayoutBlock block;
    final  LocomotiveMenu menu;

    /**
     * Creates a block-release listener.
     *
     * @param menu the menu in which the button resides
     * @param block to release
     */
    BlockReleaseListener(LocomotiveMenu menu, LayoutBlock block) {
        this.menu = menu;
        this.block = block;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Makes the block visible again; the menu offers this only for the locomotive's last
        // released block.
        block.setVisible(true);
    }
}
