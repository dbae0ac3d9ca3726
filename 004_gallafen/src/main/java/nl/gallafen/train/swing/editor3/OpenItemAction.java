package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.ToggleWindow;

/**
 * Window toggle that opens an item controller panel.
 */
class OpenItemAction extends ToggleWindow {
    final ItemOverview owner;
    final TrainController controller;

    OpenItemAction(ItemOverview owner, TrainController parent, String key,
                          String windowID, TrainController controller) {
        super(parent, key, windowID);
        this.owner = owner;
        this.controller = controller;
    }

    /**
     * Display a newly created item controller panel.
     */
    @Override
    public void open() {
        // Each open builds a fresh panel, so state from a previous opening is not carried over.
        showPanel(ItemController.create(controller));
    }
}
