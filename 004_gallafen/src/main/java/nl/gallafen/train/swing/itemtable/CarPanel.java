/*
 * Sets up the table panel for cars, with a LocomotiveListener as the store and a CarModel. The
 * constructor configures the table after the base setup. createItemEditor and createListener cast
 * the generic arguments to LayoutCar and CarModel and delegate to typed helpers. Those helpers
 * produce a CarEditor bound to this panel or a CarItemAdapter.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.Listener;
import nl.gallafen.train.events.TurnoutListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.item.adapter.CarItemAdapter;
import nl.gallafen.train.swing.item.model.CarModel;
import nl.gallafen.train.swing.table.model.ItemPanelModel;

@SuppressWarnings("serial")
public final class CarPanel extends ItemTablePanel {
	public CarPanel(TrainController controller, LocomotiveListener factory) {
		super(controller, factory, new CarModel());
		this.initTable();
	}

	protected TurnoutListener createView(CarModel model) {
		return new CarItemAdapter(model);
	}

	@Override
	protected void initTable() {
		super.initTable();
		// Unlike the accessory, block and track-route panels, no default renderer is set here.
		this.table.fixColumnWidthToHeader(0);
		this.table.hideColumnIfEmpty(1, ItemTablePanel.ITEM_MASK, false);
		this.table.updatePreferredSize(20);
	}

	protected ItemEditor createEditor(LayoutCar model) {
		return new CarEditor(this, model);
	}

	@Override
	protected ItemEditor createItemEditor(Configurable2 model) {
		return createEditor((LayoutCar)model);
	}

	@Override
	protected Listener createListener(ItemPanelModel model) {
		return createView((CarModel)model);
	}
}
