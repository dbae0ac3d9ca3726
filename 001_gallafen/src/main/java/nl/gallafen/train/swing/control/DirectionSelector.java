package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.swing.render.DirectionRenderer;

/**
 * Drop-down with direction selection.
 *
 */
public final class DirectionSelector extends ChoiceField {

	public static DirectionSelector create() {
		return new DirectionSelector(null, Direction.values());
	}

	public static DirectionSelector create(Direction... items) {
		return new DirectionSelector(null, items);
	}

	public static DirectionSelector create(String labelKey) {
		return new DirectionSelector(labelKey, Direction.values());
	}

	private DirectionSelector(String labelKey, Direction... items) {
		super(labelKey, null);
		setItemRenderer(new DirectionRenderer());
		setItems(items, 0);
	}

	/**
	 * Returns the value of the selected direction, or NaN if it has none.
	 *
	 * @return direction
	 */
	public float getValue() {
		// Assumes an item is always selected; a null selection would fail here.
		Direction d = (Direction) getSelected();
		return d.hasValue() ? d.getValue() : Float.NaN;
	}

	/**
	 * Set direction. Positive values select "forward", negative values
	 * "backward"; NaN or 0 selects none.
	 *
	 * @param value direction
	 */
	public void setValue(float value) {
		// Only the sign matters: 0.5 and 100 both select NEXT, the forward side. NaN and zero both
		// select NONE.
		setSelected(Float.isNaN(value) || value == 0 ? Direction.NONE : value > 0 ?
		  Direction.NEXT : Direction.PREV);
	}
}
