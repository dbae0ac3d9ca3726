/*
 * Sets up the table panel for trains, backed by a VehicleManager and a TrainPanelModel. The
 * constructor configures the table after the base setup, with no custom renderer. createItemEditor
 * and createListener cast the generic arguments to Vehicle and TrainPanelModel and delegate to
 * helpers. Those helpers build a TrainEditor bound to this panel or a TrainItemAdapter.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.Listener;
import nl.gallafen.train.events.SignalDecoderListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.adapter.TrainItemAdapter;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.model.TrainPanelModel;

@SuppressWarnings("serial")
public final class TrainBuilder extends ItemTablePanel {
	public TrainBuilder(TrainController controller, VehicleManager manager) {
		super(controller, manager, new TrainPanelModel());
		this.initTable();
	}

	protected SignalDecoderListener createView(TrainPanelModel model) {
		return new TrainItemAdapter(model);
	}

	@Override
	protected void initTable() {
		super.initTable();
		this.table.fixColumnWidthToHeader(0);
		this.table.hideColumnIfEmpty(1, ItemTablePanel.ITEM_MASK, false);
		this.table.updatePreferredSize(20);
	}

	protected ItemEditor createEditor(Vehicle model) {
		// A null vehicle still yields an editor; TrainEditor then creates trains with only the
		// form's purpose.
		return new TrainEditor(this, model);
	}

	@Override
	protected ItemEditor createItemEditor(Configurable2 model) {
		return createEditor((Vehicle)model);
	}
	
	@Override
	protected Listener createListener(ItemPanelModel model) {
		return createView((TrainPanelModel)model);
	}
}
