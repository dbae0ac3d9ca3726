package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.ConnectorListener;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a lane table up to date with the lanes of a collection.
 */
public class LaneAdapter extends RowAdapter<LaneVisitor, Turnout> implements ConnectorListener {

	public LaneAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void laneAdded(LaneVisitor lanes, Turnout lane) {
		onAdded(lanes, lane);
	}

	@Override
	public void laneRemoved(LaneVisitor lanes, Turnout lane) {
		onRemoved(lanes, lane);
	}

	@Override
	public void lanesChanged(LaneVisitor lanes) {
		onCleared(lanes);
	}
}
