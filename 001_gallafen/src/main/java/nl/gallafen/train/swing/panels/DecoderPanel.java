/*
 * Column for a placed item's decoder: the centred label shows the decoder's name, and its tooltip
 * holds the decoder's full toString text.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.PlacedItem;
import nl.gallafen.train.model.decoder.DecoderInfo;
import nl.gallafen.util.Messages;

public final class DecoderPanel extends ItemLabelPanel {

	public DecoderPanel( final boolean visible ) {
		super( Messages.getString( "decoder" ), visible );
		label.setHorizontalAlignment( SwingConstants.CENTER );
	}

	protected void updateDecoder( final Accessory2 accessory ) {
		final DecoderInfo decoder = accessory.getDecoderInfo();
		// getDecoderInfo is used without a null check, so the accessory must carry decoder info.
		label.setText( decoder.getName() );
		label.setToolTipText( decoder.toString() );
	}

	@Override
	protected void updatePlacedItem( final PlacedItem item ) {
		// Every placed item is cast to Accessory2, so a PlacedItem of another type throws
		// ClassCastException here.
		updateDecoder( (Accessory2) item );
	}
}
