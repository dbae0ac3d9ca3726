package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.RadioGroup;
import nl.gallafen.train.route.RouteElementType;

/**
 * Radio buttons with route element types
 * 
 */
public final class RouteElementTypeModel extends RadioGroup {

	/**
	 * constructor
	 */
	public RouteElementTypeModel() {
		this("route.element.type");
	}
	
	/**
	 * constructor
	 * 
	 * @param label
	 */
	public RouteElementTypeModel(String label) {
		// BLOCK is preselected among all element types.
		super(label, true,
				RouteElementType.BLOCK,
				RouteElementType.values());
	}
}
