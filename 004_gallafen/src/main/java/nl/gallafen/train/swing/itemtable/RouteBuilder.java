/*
 * Sets up the table panel for routes, stored in a TurntableRegistry and shown through a
 * RoutePanelModel. After the base constructor it sizes column 0 to its header, may hide column 1
 * and updates the preferred size. createItemEditor and createListener cast to Signal2 and
 * RoutePanelModel. They hand off to helpers that build a RouteEditor or a RouteItemAdapter.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.Listener;
import nl.gallafen.train.events.SwitchDecoderListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.adapter.RouteItemAdapter;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.model.RoutePanelModel;

@SuppressWarnings("serial")
public final class RouteBuilder extends ItemTablePanel {
	public RouteBuilder(TrainController controller, TurntableRegistry registry) {
		super(controller, registry, new RoutePanelModel());
		this.initTable();
	}

	protected SwitchDecoderListener createView(RoutePanelModel model) {
		return new RouteItemAdapter(model);
	}

	@Override
	protected void initTable() {
		super.initTable();
		this.table.fixColumnWidthToHeader(0);
		this.table.hideColumnIfEmpty(1, ItemTablePanel.ITEM_MASK, false);
		this.table.updatePreferredSize(20);
	}

	protected ItemEditor createEditor(Signal2 model) {
		// A null route still yields an editor; RouteEditor then creates routes without copying any
		// settings.
		return new RouteEditor(this, model);
	}

	@Override
	protected ItemEditor createItemEditor(Configurable2 model) {
		return createEditor((Signal2)model);
	}
	
	@Override
	protected Listener createListener(ItemPanelModel model) {
		return createView((RoutePanelModel)model);
	}
}
