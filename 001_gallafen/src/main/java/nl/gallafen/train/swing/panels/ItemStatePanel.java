package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Element2;

/** Panel for displaying the state of the route the item runs on */
public final class ItemStatePanel extends EnabledLabelPanel {
	public ItemStatePanel( final boolean visible ) {
		super( "item.state", 0, visible ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		setText( item.getRouteState().getLabel() );
	}
}
