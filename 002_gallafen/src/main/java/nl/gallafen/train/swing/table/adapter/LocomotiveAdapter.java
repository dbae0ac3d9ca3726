package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.TrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a locomotive table up to date with the locomotives of a factory.
 */
public class LocomotiveAdapter extends RowAdapter<LocomotiveFactory, Locomotive> implements TrainListener {

	public LocomotiveAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onStart(LocomotiveFactory source, DecoderLocomotive train) {
		onAdded(source, (Locomotive) train);
	}

	@Override
	public void onStop(LocomotiveFactory source, DecoderLocomotive train) {
		onRemoved(source, (Locomotive) train);
	}

	@Override
	public void onReset(LocomotiveFactory source) {
		// The rows are the locomotives at the reset; one added after it comes with its own onStart.
		final java.util.List rows = new java.util.ArrayList();
		source.forEach(rows::add);
		reloadRows(rows);
	}

	@Override
	public void onEvent(LocomotiveFactory source, DecoderLocomotive val, Attribute valueType, Object value) {
		onChanged(source, (Locomotive) val, valueType);
	}
}
