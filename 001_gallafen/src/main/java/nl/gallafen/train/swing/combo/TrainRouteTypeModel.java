/*
 * Combo of every RouteType value, drawn by a NoneOption renderer, with DEFAULT as the value that
 * clearing selects.
 */
package nl.gallafen.train.swing.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.swing.renderer.NoneOption;

/**
 * Combo box for train route types
 * 
 */
public final class TrainRouteTypeModel extends ChoiceField {

	public TrainRouteTypeModel() {
		// The default label key is "train.route.type".
		this("train.route.type");
	}
	
	public TrainRouteTypeModel(String key) {
		super(key, null);
		
		setRenderer(new NoneOption(true));
		// The items follow the enum declaration order.
		setItems(RouteType.values());
	}
	
	@Override
	public void clearSelection() {
		setSelected(RouteType.DEFAULT);
	}
}
