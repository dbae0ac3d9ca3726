package nl.gallafen.train.swing.panels;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.util.Messages;

public final class SpeedStepPanel extends SpeedBase implements Rendered {

	private final NumberEnumFormatter	speedFormat;
	private final String				stepLabel;

	/**
	 * Alignment 4 is passed to the base; the step label is resolved once here with a trailing
	 * space so each update only appends the number.
	 */
	public SpeedStepPanel( final NumberEnumFormatter speedFormat, final boolean visible ) {
		super( "speed.actual", 4, visible );
		this.speedFormat = speedFormat;
		this.stepLabel = Messages.getString( "speed.step" ) + " "; //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void updateValue( final Locomotive2 vehicle ) {
		final float speed = vehicle.getSpeedKmh();
		final int step = vehicle.getStep();
		// Sets the formatted speed as text with the step number as tooltip; at step zero or below
		// the text is replaced by emptyText.
		setTextAndTip( speedFormat.format( speed, true ), stepLabel + step );
		if ( step <= 0 ) {
			setText( emptyText );
		}
	}

	@Override
	public int getWidth() {
		return 75;
	}

	@Override
	protected void updateElement( final Element2 element ) {
		updateValue( (Locomotive2) element );
	}
}
