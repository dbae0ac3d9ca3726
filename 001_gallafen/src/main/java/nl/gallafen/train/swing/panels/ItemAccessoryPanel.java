package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Element2;

/** Panel for displaying the item the accessory comes from */
public final class ItemAccessoryPanel extends EnabledLabelPanel {
	public ItemAccessoryPanel( final boolean visible ) {
		super( "item.source", 2, visible ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		final Object source = item.getSourceItem();
		setText( source != null ? String.valueOf( source ) : null );
	}
}
