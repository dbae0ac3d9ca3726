/*
 * Desired-speed column: a Locomotive2 shows its speed setting and a Decoder its desired speed,
 * each enabled by the same rules as the actual-speed column; other items go to RouteKey's update.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive2;

public final class SpeedDesiredPanel extends RouteKey {

	public SpeedDesiredPanel( final NumberEnumFormatter speedFormat, final boolean visible ) {
		super( "speed.desired", "speed.desired.short", speedFormat, visible ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void update( final Item2 item, final boolean visible ) {
		if ( item instanceof Locomotive2 ) {
			final Locomotive2 vehicle = (Locomotive2) item;
			setValue( vehicle.getSpeedSetting() );
			setEnabled( vehicle.isActive() && vehicle.getStep() > 0 );
		} else if ( item instanceof Decoder ) {
			final Decoder decoder = (Decoder) item;
			setValue( decoder.getDesiredSpeed() );
			// This uses the decoder's current speed, not the desired one, so a decoder at rest
			// shows its desired speed disabled.
			setEnabled( decoder.isActive() && decoder.getSpeed() > 0 );
		} else super.update( item, visible );
	}
}
