/*
 * Builds the table panel for layout accessories. The constructor hands the controller, the layout
 * and a new AccessoryPanelModel to ItemTablePanel, then configures the table. The createItemEditor
 * and createListener overrides cast the generic item or model to Signal or AccessoryPanelModel and
 * pass it to the typed helpers. Those helpers return a TrackItemEditor bound to this panel or an
 * AccessoryItemAdapter over the model.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.ElementListener;
import nl.gallafen.train.events.Listener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.adapter.AccessoryItemAdapter;
import nl.gallafen.train.swing.view.model.AccessoryPanelModel;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.renderer.ElementKindRenderer;

@SuppressWarnings("serial")
public class AccessoryBuilder extends ItemTablePanel {
	public AccessoryBuilder(TrainController controller, Layout2 layout) {
		super(controller, layout, new AccessoryPanelModel());
		// Runs after the base constructor has taken the model, so the settings below apply on top
		// of the base setup.
		this.initTable();
	}

	protected ElementListener createView(AccessoryPanelModel model) {
		return new AccessoryItemAdapter(model);
	}

	@Override
	protected void initTable() {
		super.initTable();
		this.table.setDefaultRendererFor(new ElementKindRenderer());
		this.table.fixColumnWidthToHeader(0);
		this.table.hideColumnIfEmpty(1, ItemTablePanel.ITEM_MASK, false);
		// A fixed row height of 21 is set only in this panel, unlike the other builders here.
		this.table.setRowHeight(21);
		this.table.updatePreferredSize(20);
	}

	protected ItemEditor createEditor(Signal model) {
		// The form takes the kind from the selected accessory; without one there is nothing to copy.
		if (model == null) return null;
		return new TrackItemEditor(this, model);
	}

	@Override
	protected ItemEditor createItemEditor(Configurable2 model) {
		// Any item that is not a Signal makes the cast throw ClassCastException; a null item
		// passes the cast and yields no editor.
		return createEditor((Signal)model);
	}
	
	@Override
	protected Listener createListener(ItemPanelModel model) {
		return createView((AccessoryPanelModel)model);
	}
}
