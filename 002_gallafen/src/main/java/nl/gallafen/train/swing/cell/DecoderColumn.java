package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying a vehicle's decoder.
 */
public final class DecoderColumn extends LabelCell {

    public DecoderColumn(boolean simple) {
        super(Messages.get("decoder"), simple);
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Casts without a check, so the row item must be a DecoderLocomotive or a ClassCastException is
     * thrown; getDecoder() is dereferenced directly and must not return null.
     */
    protected void render(DecoderLocomotive vehicle) {
        final DecoderType decoder = vehicle.getScheme();
        // The label shows the short name, and the tooltip carries the full toString() text.
        label.setText(decoder.getName());
        label.setToolTipText(decoder.toString());
    }

    @Override
    protected void updateFromItem(VehicleModel item) {
        render((DecoderLocomotive) item);
    }

}
