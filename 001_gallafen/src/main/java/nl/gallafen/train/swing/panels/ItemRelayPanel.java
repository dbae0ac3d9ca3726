package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Element2;

/** Panel for displaying the control mode of the item */
public final class ItemRelayPanel extends EnabledLabelPanel {
	public ItemRelayPanel( final boolean visible ) {
		super( "control.mode", 0, visible ); //$NON-NLS-1$
	}

	@Override
	protected void updateElement( final Element2 element ) {
		final Accessory2 item = (Accessory2) element;
		final ControlType2 mode = item.getControlMode();
		setText( mode != null ? mode.getLabel() : null );
	}
}
