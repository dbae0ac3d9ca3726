/*
 * Combo of the four route directions in a fixed order, with NONE as the value that clearing
 * selects.
 */
package nl.gallafen.train.swing.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteDirection;

/**
 * Combo box for direction types
 * 
 */
public final class DirectionModel extends ChoiceField {

	/*
	 * constructor
	 */
	public DirectionModel() {
		// The no-argument form passes a null label.
		this(null);
	}
	
	/*
	 * constructor
	 */
	public DirectionModel(String label) {
		super(label, null);

		setItems(new RouteDirection[] {
				RouteDirection.NONE,
				RouteDirection.KEEP,
				RouteDirection.FORWARD,
				RouteDirection.BACKWARD
		});
	}
	
	/**
	 * Clearing selects NONE, the first item.
	 */
	@Override
	public void clearSelection() {
		setSelected(RouteDirection.NONE);
	}
}
