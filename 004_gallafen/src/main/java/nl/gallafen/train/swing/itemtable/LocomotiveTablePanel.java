/*
 * Item table for the locomotives of a LocomotiveRegistry. It shows them through
 * LocomotivePanelModel, listens to the store with a LayoutItemAdapter, and uses LocomotiveEditor
 * for the template dialog.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.events.Listener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.table.adapter.LayoutItemAdapter;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.model.LocomotivePanelModel;

public final class LocomotiveTablePanel extends ItemTablePanel {

    public LocomotiveTablePanel(TrainController controller, LocomotiveRegistry store) {
        super(controller, store, new LocomotivePanelModel());
        // Runs after super, so the model and store listener already exist when the table is set
        // up.
        initTable();
    }

    protected FunctionListener createAdapter(LocomotivePanelModel model) {
        return new LayoutItemAdapter(model);
    }

    @Override
    protected void initTable() {
        super.initTable();

        // Column 0 is fixed to its header width, and column 1 is hidden when empty.
        table.fixColumnWidthToHeader(0);
        table.hideColumnIfEmpty(1, ItemTablePanel.ITEM_MASK, false);
        table.updatePreferredSize(20);
    }

    protected ItemEditor createLocomotiveEditor(Locomotive2 item) {
        return new LocomotiveEditor(this, item);
    }

    @Override
    protected ItemEditor createItemEditor(Configurable2 item) {
        // With no selection, null passes the cast, and the editor has no template.
        return createLocomotiveEditor((Locomotive2) item);
    }


    @Override
    protected Listener createListener(ItemPanelModel model) {
        return createAdapter((LocomotivePanelModel) model);
    }
}
