/*
 * Centred vehicle-control column whose text is the label of the ControlType2 that a subclass picks
 * for the locomotive through getVehicle.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Locomotive2;

public abstract class VehicleControlPanel extends EnabledLabelPanel {

	public VehicleControlPanel( final boolean visible ) {
		super( "vehicle.control", visible );
	}

	protected final void pushValue( final Locomotive2 vehicle ) {
		setText( getVehicle( vehicle ).getLabel() );
	}

	protected abstract ControlType2 getVehicle( Locomotive2 vehicle );

	@Override
	public final int getWidth() {
		return 105;
	}

	@Override
	protected void updateElement( final Element2 element ) {
		// The element is cast to Locomotive2, so other element types throw ClassCastException.
		pushValue( (Locomotive2) element );
	}
}
