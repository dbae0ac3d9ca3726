package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Element2;

/** Panel for displaying the item tag */
public final class ItemFlagPanel extends EnabledLabelPanel {
	public ItemFlagPanel( final boolean visible ) {
		super( "item.tag", 2, visible ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		setText( item.getTag() );
	}
}
