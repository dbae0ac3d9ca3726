/*
 * Column that centres each locomotive's hardware decoder label, with the decoder's string form as
 * the tooltip.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.hardware.Decoder;
import nl.gallafen.util.Messages;

public final class DecoderColumn extends ItemLabelPanel<Locomotive> {
    public DecoderColumn(final boolean visible) {
        super(Messages.getString("decoder"), visible);
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void update(final Locomotive item) {
        // The locomotive must have a hardware decoder, because its label is read without a null
        // check.
        final Decoder decoder = item.getHardwareDecoder();
        label.setText(decoder.getLabel());
        label.setToolTipText(decoder.toString());
    }
}
