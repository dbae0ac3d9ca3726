/*
 * Item table for the stations of a StationManager. It shows them through StationPanelModel,
 * listens to the store with a StationItemAdapter, and uses StationEditor for the template dialog.
 * Its initTable adds a renderer and column sizing on top of the base setup.
 */
package nl.gallafen.train.swing.itemtable;

import java.util.Arrays;

import nl.gallafen.train.events.FeedbackListener;
import nl.gallafen.train.events.Listener;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.renderer.BooleanElementRenderer;
import nl.gallafen.train.swing.view.adapter.StationItemAdapter;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.model.StationPanelModel;

public final class StationTablePanel extends ItemTablePanel {

    public StationTablePanel(TrainController controller, StationManager store) {
        super(controller, store, new StationPanelModel());
        // Called after super, so the model and store listener exist before the table is
        // configured.
        initTable();
    }

    protected FeedbackListener createAdapter(StationPanelModel model) {
        return new StationItemAdapter(model);
    }

    @Override
    protected void initTable() {
        super.initTable();
        // Boolean columns use BooleanElementRenderer. Column 1 is hidden when empty, with
        // ITEM_MASK as its width sample. Station types show their text (their icon draws nothing),
        // in a column as wide as the longest type.
        table.setDefaultRendererFor(new BooleanElementRenderer(true));
        table.fitColumnToValues(0, Arrays.asList(StationType.values()));
        table.hideColumnIfEmpty(1, ItemTablePanel.ITEM_MASK, false);
        table.updatePreferredSize(20);
    }

    protected ItemEditor createStationEditor(BlockController2 item) {
        return new StationEditor(this, item);
    }

    @Override
    protected ItemEditor createItemEditor(Configurable2 item) {
        // The cast lets a null selection through, which yields an editor with no template station.
        return createStationEditor((BlockController2) item);
    }

    @Override
    protected Listener createListener(ItemPanelModel model) {
        // ItemTablePanel's constructor calls this before the subclass constructor body runs; it
        // uses only its argument.
        return createAdapter((StationPanelModel) model);
    }
}
