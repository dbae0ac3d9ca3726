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
public class LocomotiveAdapter extends RowAdapter implements TrainListener {

	public LocomotiveAdapter(AbstractTableModel2 table) {
		super(table);
	}

	protected void onAdded(LocomotiveFactory model, Locomotive item) {
		addRow(item);
	}

	protected void onRemoved(LocomotiveFactory model, Locomotive item) {
		removeRow(item);
	}

	protected void onCleared(LocomotiveFactory model) {
		reloadRows(model);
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
		onCleared(source);
	}

	@Override
	public void onEvent(LocomotiveFactory source, DecoderLocomotive val, Attribute valueType, Object value) {
		onChanged(source, (Locomotive) val, valueType);
	}

	/**
	 * The new value is not passed on; the table reads it from the item.
	 */
	protected void onChanged(LocomotiveFactory model, Locomotive item, Object property) {
		updateRow(item, property);
	}
}
