package nl.gallafen.train.swing.panels;

import java.awt.Color;

import javax.swing.SwingConstants;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.util.Messages;

/** Panel for displaying the desired speed of a locomotive, with its actual speed as tooltip */
public final class DesiredSpeedPanel extends EnabledLabelPanel {

	private final NumberEnumFormatter	speedFormat;
	private final String				actualLabel;

	public DesiredSpeedPanel( final NumberEnumFormatter speedFormat, final boolean visible ) {
		super( "speed.desired", SwingConstants.RIGHT, visible ); //$NON-NLS-1$
		this.speedFormat = speedFormat;
		this.actualLabel = Messages.getString( "speed.actual" ) + " "; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		// Elements other than locomotives have no speed and show a dash.
		if ( element instanceof Locomotive2 ) {
			final Locomotive2 vehicle = (Locomotive2) element;
			final float desiredSpeed = vehicle.getSpeedSetting();
			final float actualSpeed = vehicle.getSpeed();
			setTextAndTip( speedFormat.format( desiredSpeed, true ), actualLabel + speedFormat.format( actualSpeed, true ) );
			// Grey only when both speeds are zero or less.
			setColor( desiredSpeed > 0 || actualSpeed > 0 ? null : Color.GRAY );
		} else {
			setText( null );
			setColor( null );
		}
	}

	@Override
	public int getWidth() {
		return 75;
	}
}
