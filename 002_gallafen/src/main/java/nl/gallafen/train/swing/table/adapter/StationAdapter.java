package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.ConsistListener;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a station table up to date with the stations of a factory.
 */
public class StationAdapter extends RowAdapter<StationFactory, StationData> implements ConsistListener {

	public StationAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onConsistAttach(StationFactory model, StationData consist) {
		onAdded(model, consist);
	}

	@Override
	public void onConsistDetach(StationFactory model, StationData consist) {
		onRemoved(model, consist);
	}

	@Override
	public void onConsistChange(StationFactory model, StationData consist) {
		onChanged(model, consist, null);
	}

	@Override
	public void onConsistReset(StationFactory model) {
		onCleared(model);
	}

	@Override
	public void onConsistEvent(StationFactory model, StationData assignment, StationField property, Object value) {
		onChanged(model, assignment, property);
	}
}
