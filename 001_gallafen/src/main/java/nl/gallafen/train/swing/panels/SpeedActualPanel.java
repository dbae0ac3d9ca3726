/*
 * Actual-speed column. A Locomotive2 shows its speed in km/h and is enabled when active with a
 * step above zero. A Decoder shows its speed and is enabled when active with speed above zero. Any
 * other item goes to RouteKey's update.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive2;

public final class SpeedActualPanel extends RouteKey {

	public SpeedActualPanel( final NumberEnumFormatter speedFormat, final boolean visible ) {
		super( "speed.actual", "speed.actual.short", speedFormat, visible ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void update( final Item2 item, final boolean visible ) {
		// Locomotive2 is tested first, so an object that is also a Decoder is handled as a
		// locomotive.
		if ( item instanceof Locomotive2 ) {
			final Locomotive2 vehicle = (Locomotive2) item;
			setValue( vehicle.getSpeedKmh() );
			setEnabled( vehicle.isActive() && vehicle.getStep() > 0 );
		} else if ( item instanceof Decoder ) {
			final Decoder decoder = (Decoder) item;
			final float speed = decoder.getSpeed();
			setValue( speed );
			setEnabled( decoder.isActive() && speed > 0 );
		} else super.update( item, visible );
	}
}
