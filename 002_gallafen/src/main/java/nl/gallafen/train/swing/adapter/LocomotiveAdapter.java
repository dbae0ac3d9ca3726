package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.events.TrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.swing.table.adapter.RowAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a locomotive table in step with the locomotives of a factory: a started locomotive gets a
 * row, a stopped one loses it.
 */
public class LocomotiveAdapter extends RowAdapter<LocomotiveFactory, DecoderLocomotive> implements TrainListener {

	public LocomotiveAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onStart(LocomotiveFactory source, DecoderLocomotive train) {
		addRow(train);
	}

	@Override
	public void onStop(LocomotiveFactory source, DecoderLocomotive train) {
		removeRow(train);
	}

	@Override
	public void onReset(LocomotiveFactory source) {
		reloadRows(source);
	}

	/**
	 * The new value is not passed on; the table reads it from the locomotive.
	 */
	@Override
	public void onEvent(LocomotiveFactory source, DecoderLocomotive val, Attribute valueType, Object value) {
		updateRow(val, valueType);
	}
}
