package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Location;

/** Panel for displaying the location of the item */
public final class ItemLocationPanel extends EnabledLabelPanel {
	public ItemLocationPanel( final boolean visible ) {
		super( "item.location", 2, visible ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		final Location location = item.getLocation();
		setText( location != null ? location.getName() : null );
	}
}
