package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.swing.format.NumberEnumFormatter;

/**
 * Base for the columns that show one speed of a vehicle in the chosen speed unit, right aligned;
 * a vehicle that stands still shows its speed faded.
 */
public abstract class RouteKey extends BaseColumn {

	private final NumberEnumFormatter speedFormat;

	protected RouteKey( final String nameKey, final String shortNameKey, final NumberEnumFormatter speedFormat, final boolean visible ) {
		super( nameKey, shortNameKey, visible );
		this.speedFormat = speedFormat;
		label.setHorizontalAlignment( SwingConstants.TRAILING );
	}

	/**
	 * Shows the speed with its unit.
	 */
	protected final void setValue( final float speed ) {
		setText( speedFormat.format( speed, true ) );
	}

	/**
	 * Shows the value in full, or faded when the vehicle stands still.
	 */
	protected final void setEnabled( final boolean enabled ) {
		setFaded( enabled );
	}
}
