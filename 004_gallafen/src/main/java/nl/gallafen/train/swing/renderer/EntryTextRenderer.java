/*
 * Renders Vehicle items as text only, through TextFormat.describeLabel. getItemText casts the
 * Configurable2 item to Vehicle, so any other item throws ClassCastException.
 */
package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Vehicle;

public class EntryTextRenderer extends ItemRenderer {

	private static final long serialVersionUID = 6615135204279744786L;
	
	public Class getType() {
		return Vehicle.class;
	}

	protected String getText(Vehicle vehicle) {
		return TextFormat.describeLabel(vehicle);
	}

	@Override
	protected String getItemText(Configurable2 item) {
		return getText((Vehicle)item);
	}
}
