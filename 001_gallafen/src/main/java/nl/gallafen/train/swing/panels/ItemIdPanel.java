/*
 * Right-aligned column for an accessory's address. If the accessory's controller has a vehicles
 * protocol handler, the handler's description is shown; otherwise the raw value is shown in hex.
 * An invalid address shows no text.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.control.HubController;
import nl.gallafen.train.control.ProtocolHandler;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Element2;
import nl.gallafen.util.ByteCodecs;

/** Panel for displaying the item id */
public final class ItemIdPanel extends EnabledLabelPanel {
	public ItemIdPanel( final boolean visible ) {
		// Alignment 4 is SwingConstants.RIGHT.
		super( "item.id", 4, visible ); //$NON-NLS-1$
	}

	protected void updateItemId( final Accessory2 accessory ) {
		final DeviceAddress address = accessory.getAddress();
		if ( address.isValid() ) {
			final HubController controller = accessory.getController();
			// Both a null controller and a missing handler fall back to the hex form.
			final ProtocolHandler handler = controller != null ? controller.getHandlers().getHandler( ControlType.VEHICLES ) : null;
			if ( handler != null ) setText( handler.describe( address ) );
			else setText( ByteCodecs.toPrefixedHex( address.getValue(), 8, "" ) );
		} else setText( (String) null );
	}

	@Override
	public int getWidth() {
		return 128;
	}

	@Override
	protected void updateElement( final Element2 element ) {
		// The element is cast to Accessory2, so other element types throw ClassCastException.
		updateItemId( (Accessory2) element );
	}
}
