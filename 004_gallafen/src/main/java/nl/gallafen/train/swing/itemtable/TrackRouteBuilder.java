package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.events.Listener;
import nl.gallafen.train.events.RouteListener;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.items.adapter.TrackRouteItemAdapter;
import nl.gallafen.train.swing.items.model.EditorModel;
import nl.gallafen.train.swing.items.model.TrackRoutePanelModel;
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
		// Base table setup runs first, and the settings below are applied after it.
		super.initTable();
		// Boolean state renderer, built with false.
		this.table.setRenderer(new BooleanStateLabelRenderer(false));
		this.table.setSortColumn(0);
		this.table.setColumnPrototype(1, "XXX 0000-00", false);
		this.table.setVisibleRowCount(20);
	}

	protected ItemEditor createEditor(ActionSequence model) {
		return new TrackRouteEditor(this, model);
	}

	@Override
	protected ItemEditor createItemEditor(Configurable2 model) {
		return createEditor((ActionSequence)model);
	}
	
	@Override
	protected Listener createListener(EditorModel model) {
		return createView((TrackRoutePanelModel)model);
	}
}
