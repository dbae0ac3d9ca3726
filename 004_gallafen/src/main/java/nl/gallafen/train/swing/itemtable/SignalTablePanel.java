/*
 * Item table for the sensors of a LayoutModel. It shows them through FeedbackPanelModel, listens
 * to the store with a ModelItemAdapter, and uses FeedbackEditor for the template dialog.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.Listener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.renderer.ModelIconRenderer;
import nl.gallafen.train.swing.table.adapter.ModelItemAdapter;
import nl.gallafen.train.swing.table.model.FeedbackPanelModel;
import nl.gallafen.train.swing.table.model.ItemPanelModel;

public final class SignalTablePanel extends ItemTablePanel {

    public SignalTablePanel(TrainController controller, LayoutModel store) {
        super(controller, store, new FeedbackPanelModel());
        // Called after super, so the model and store listener exist when the table is set up.
        initTable();
    }

    protected ModelItemAdapter createAdapter(FeedbackPanelModel model) {
        return new ModelItemAdapter(model);
    }

    @Override
    protected void initTable() {
        super.initTable();

        // ModelIconRenderer becomes the table's default cell renderer; column 0 then keeps its
        // header width, and column 1 hides when empty.
        table.setDefaultRendererFor(new ModelIconRenderer(false));
        table.fixColumnWidthToHeader(0);
        table.hideColumnIfEmpty(1, ItemTablePanel.ITEM_MASK, false);
        table.updatePreferredSize(20);
    }

    protected ItemEditor createSensorEditor(Sensor item) {
        return new FeedbackEditor(this, item);
    }

    @Override
    protected ItemEditor createItemEditor(Configurable2 item) {
        // A null template passes the cast, giving an editor with no template sensor.
        return createSensorEditor((Sensor) item);
    }

    @Override
    protected Listener createListener(ItemPanelModel model) {
        return createAdapter((FeedbackPanelModel) model);
    }
}
