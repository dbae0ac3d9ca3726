package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Element2;

/** Panel for displaying the item address */
public final class ItemAddressPanel extends EnabledLabelPanel {
	public ItemAddressPanel( final boolean visible ) {
		super( "interface.address", 4, visible ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		final DeviceAddress address = item.getAddress();
		// An invalid address clears the text.
		setText( address != null && address.isValid() ? String.valueOf( address.getValue() ) : null );
	}

	@Override
	public int getWidth() {
		return 60;
	}
}
