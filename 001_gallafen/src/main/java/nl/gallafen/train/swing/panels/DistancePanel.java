/*
 * Trailing-aligned distance column: a SpeedDevice shows its timing distance in metres with two
 * decimals, and other items clear the cell.
 */
package nl.gallafen.train.swing.panels;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.SpeedDevice;

public final class DistancePanel extends BaseColumn {

	/**
	 * For example, 1234.5 formats as 1,234.50 with this pattern, with the separators set by the
	 * locale.
	 */
	public static final NumberFormat distanceFormat = Localizer.getDecimalFormat( "#,###,##0.00" );

	public DistancePanel( final boolean visible ) {
		super( "distance", "distance.short", visible );
		label.setHorizontalAlignment( SwingConstants.TRAILING );
	}

	@Override
	protected void updateItem( final Item item ) {
		if ( item instanceof SpeedDevice ) {
			final double meters = ( (SpeedDevice) item ).getTiming().getDistance();
			setText( distanceFormat.format( meters ) + " m" );
			setFaded( isActive( item ) );
		} else {
			clear();
		}
		// This call runs for every item, so cleared cells are also faded by isActive.
		setFaded( isActive( item ) );
	}

	@Override
	public int getPreferredWidth() {
		return 80;
	}

	@Override
	public final void applyValue( final TimeInterval interval ) {
		interval.setPosition( 0.0 );
	}
}
