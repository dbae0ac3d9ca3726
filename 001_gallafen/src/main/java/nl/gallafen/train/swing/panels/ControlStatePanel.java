/*
 * Fills a column cell according to the runtime type of the item. A Decoder shows its control
 * mode's label, and any other Item shows no text. Anything else, null included, is cleared and
 * gets setFaded(true).
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;

public final class ControlStatePanel extends BaseColumn {

	public ControlStatePanel( final boolean visible ) {
		super( "vehicle.control", visible ); //$NON-NLS-1$
	}

	@Override
	protected void update( final Item2 item, final boolean visible ) {
		// Decoder is tested before Item, so an object of both types is handled as a Decoder.
		if ( item instanceof Decoder ) {
			final Decoder decoder = (Decoder) item;
			setText( decoder.getControlMode().getLabel() );
			setFaded( decoder.isActive() );
		} else if ( item instanceof Item ) {
			final Item trackItem = (Item) item;
			clearText();
			setFaded( isActive( trackItem ) );
		} else {
			clearText();
			setFaded( true );
		}
	}
}
