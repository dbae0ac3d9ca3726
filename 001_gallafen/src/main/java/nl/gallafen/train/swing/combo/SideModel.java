package nl.gallafen.train.swing.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteSide;

/**
 * Combo box for route Sides
 * 
 */
public final class SideModel extends ChoiceField {

	/**
	 * The default list holds BOTH, NEXT and PREV in that order; NONE is not offered.
	 */
	public static SideModel create(String label) {
		return new SideModel(label, false, new RouteSide[] {
				RouteSide.BOTH,
				RouteSide.NEXT,
				RouteSide.PREV});
	}
	
	public static SideModel create(String label, RouteSide... sides) {
		return new SideModel(label, false, sides);
	}
	
	/*
	 * constructor
	 */
	private SideModel(String label, boolean showAll, RouteSide... sides) {
		super(label, showAll ? RouteSide.NONE : null);

		setItems(sides);
	}
}
