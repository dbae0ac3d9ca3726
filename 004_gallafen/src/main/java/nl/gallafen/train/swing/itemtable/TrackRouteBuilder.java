/*
 * Sets up the table panel for track routes, kept in an ActionSequenceManager and shown through a
 * TrackRoutePanelModel. The table gets a BooleanStateLabelRenderer as its default renderer, a
 * header-sized first column and a second column that may be hidden. createItemEditor and
 * createListener cast the generic arguments to ActionSequence and TrackRoutePanelModel. They pass
 * them to helpers that build a TrackRouteEditor or a TrackRouteItemAdapter.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.Listener;
import nl.gallafen.train.events.RouteListener;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.adapter.TrackRouteItemAdapter;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.swing.view.model.TrackRoutePanelModel;
import nl.gallafen.train.swing.renderer.BooleanStateLabelRenderer;

@SuppressWarnings("serial")
public final class TrackRouteBuilder extends ItemTablePanel {
	public TrackRouteBuilder(TrainController controller, ActionSequenceManager manager) {
		super(controller, manager, new TrackRoutePanelModel());
		this.initTable();
	}

	protected RouteListener createView(TrackRoutePanelModel model) {
		return new TrackRouteItemAdapter(model);
	}

	@Override
	protected void initTable() {
		super.initTable();
		this.table.setDefaultRendererFor(new BooleanStateLabelRenderer(false));
		this.table.fixColumnWidthToHeader(0);
		this.table.hideColumnIfEmpty(1, ItemTablePanel.ITEM_MASK, false);
		this.table.updatePreferredSize(20);
	}

	protected ItemEditor createEditor(ActionSequence model) {
		// A null sequence still gets an editor, which then creates sequences with both flags false
		// and no rhythm copied.
		return new TrackRouteEditor(this, model);
	}

	@Override
	protected ItemEditor createItemEditor(Configurable2 model) {
		return createEditor((ActionSequence)model);
	}
	
	@Override
	protected Listener createListener(ItemPanelModel model) {
		return createView((TrackRoutePanelModel)model);
	}
}
