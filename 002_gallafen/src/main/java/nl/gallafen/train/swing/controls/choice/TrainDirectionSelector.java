/*
 * Drop-down of track sides, by default BOTH, NEXT and PREV. It offers typed getValue and setValue,
 * and it can build a table cell editor that offers the same choices.
 */
package nl.gallafen.train.swing.controls.choice;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TrackSide;

public final class TrainDirectionSelector extends ChoiceField {

	public static TrainDirectionSelector create(String label) {
		return new TrainDirectionSelector(label, false, TrackSide.BOTH, TrackSide.NEXT, TrackSide.PREV);
	}

	public static TrainDirectionSelector withValues(String label, TrackSide... values) {
		return new TrainDirectionSelector(label, false, values);
	}

	/**
	 * As {@link #withValues(String, TrackSide...)}.
	 */
	public static TrainDirectionSelector create(String label, TrackSide... values) {
		// Only forwards to withValues.
		return withValues(label, values);
	}
	
	private TrainDirectionSelector(String label, boolean withNone, TrackSide... values) {
		// Every factory passes false for withNone, so NONE is never given as the second super
		// argument.
		super(label, withNone ? TrackSide.NONE : null);
		setItems(values);
	}
	
	/**
	 * @return the selected direction
	 */
	public TrackSide getValue() {
		return (TrackSide) getSelected();
	}

	/**
	 * Selects the direction.
	 */
	public void setValue(TrackSide value) {
		setSelected(value);
	}

	/**
	 * The same as {@link #setEnabled(boolean)}.
	 */
	public void setInputEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	/**
	 * @return a table cell editor that chooses from the same directions
	 */
	public TableCellEditor getEditor() {
		// The combo box is filled from the item list as it stands at the moment of the call, so
		// items set on the selector later do not show up in an editor built earlier.
		return new DefaultCellEditor(new JComboBox(toList().toArray()));
	}
	
}
