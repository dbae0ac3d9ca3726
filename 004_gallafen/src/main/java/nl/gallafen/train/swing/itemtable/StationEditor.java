/*
 * Moves data between the item form and stations. getNode fills the form from the template
 * station's type. create makes a new station through the panel's StationManager with the chosen
 * type. copyInto sets that type on an existing station. generateItems calls create for new names
 * and copyInto for existing ones.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.type.StationTypeSelector;

class StationEditor extends ItemEditor {

    private final ItemForm form = new ItemForm(Messages.get("station"), new StationTypeSelector());

    final StationTablePanel panel;

    StationEditor(StationTablePanel panel, BlockController2 item) {
        super(item);
        this.panel = panel;
    }

    @Override
    public ItemForm getNode() {
        if (fillNode(form)) {
            BlockController2 station = (BlockController2) model;
            form.setExtra(station.getStationType());
        }
        return form;
    }

    public BlockController2 createStation(String name, String description) {
        // The cast relies on the store being a StationManager, which StationTablePanel's
        // constructor requires.
        StationManager store =  (StationManager) panel.getStore();
        BlockController2 station = store.createStation(name, description, (StationType) form.getExtra());
        if (model != null) {
            copySettings(station);
        }
        return station;
    }

    public void applyTo(BlockController2 station) {
        // The station type always comes from the form, even when a template exists.
        station.setType((StationType) form.getExtra());
        copySettings(station);
    }

    private void copySettings(BlockController2 station) {
    }

    @Override
    public void copyInto(Configurable2 item) {
        applyTo((BlockController2) item);
    }

    @Override
    public Configurable2 create(String name, String description) {
        return createStation(name, description);
    }
}
