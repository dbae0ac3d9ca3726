package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Element2;

/** Panel for displaying the item code */
public final class ItemCodePanel extends EnabledLabelPanel {
	public ItemCodePanel( final boolean visible ) {
		super( "item.code", 2, visible ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		setText( item.getCode() );
	}
}
