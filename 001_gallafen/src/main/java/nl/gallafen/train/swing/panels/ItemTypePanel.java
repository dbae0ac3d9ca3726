package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Element2;

/** Panel for displaying the item type; the optional enabler decides whether the label is enabled */
public final class ItemTypePanel extends EnabledLabelPanel {
	public ItemTypePanel( final boolean visible, final Enabler enabler ) {
		super( "item.type", 2, visible, enabler ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		final CarType type = item.getType();
		setText( type != null ? type.getLabel() : null );
	}
}
