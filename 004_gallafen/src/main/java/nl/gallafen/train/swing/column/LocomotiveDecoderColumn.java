/*
 * Centred column showing the name of a locomotive's decoder spec, with the spec's string form as
 * tooltip. A locomotive without a spec also gets no tooltip, while rows without a locomotive show
 * "-".
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.decoder.DecoderSpec;

public final class LocomotiveDecoderColumn extends TrainColumn {

	public LocomotiveDecoderColumn(boolean active){
		super(Messages.get("locomotive.decoder"),active);
		label.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	protected void showLocomotive(Locomotive2 loco){
		DecoderSpec spec = loco.getDecoder();
		
		// A locomotive without a decoder spec shows an empty cell.
		label.setText(spec == null ? "" : spec.getName());
		label.setToolTipText(spec == null ? null : spec.toString());
	}
	
}
