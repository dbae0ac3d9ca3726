package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.util.Messages;

/** Panel for displaying the actual speed of a locomotive, with its speed step as tooltip */
public final class StepSpeedPanel extends EnabledLabelPanel {

	private final NumberEnumFormatter	speedFormat;
	private final String				stepLabel;

	public StepSpeedPanel( final NumberEnumFormatter speedFormat, final boolean visible ) {
		super( "speed.actual", SwingConstants.RIGHT, visible ); //$NON-NLS-1$
		this.speedFormat = speedFormat;
		this.stepLabel = Messages.getString( "speed.step" ) + " "; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		// Elements other than locomotives have no speed and show a dash.
		if ( element instanceof Locomotive2 ) {
			final Locomotive2 vehicle = (Locomotive2) element;
			setTextAndTip( speedFormat.format( vehicle.getSpeedKmh(), true ), stepLabel + vehicle.getStep() );
		} else setText( null );
	}

	@Override
	public int getWidth() {
		return 75;
	}
}
