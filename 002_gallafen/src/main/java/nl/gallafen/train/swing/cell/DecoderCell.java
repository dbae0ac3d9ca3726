/*
 * Shows a vehicle's decoder type in a centred label, with the type's short name as the text and
 * its full string form as the tooltip.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.Messages;

/**
 * Show the decoder setting of a vehicle.
 */
public final class DecoderCell extends LabelCell {

    public DecoderCell(boolean grouping) {
        super(Messages.get("decoder"), grouping);
        valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

    protected void updateDecoder(ControlledVehicle vehicle) {
        DecoderType decoderType = vehicle.getScheme();
        valueLabel.setText(decoderType.getShortName());
        valueLabel.setToolTipText(decoderType.toString());
    }
    
    @Override
    protected void updateFromItem(VehicleModel vehicle) {
        // The cast means every item in this column must be a ControlledVehicle; any other
        // VehicleModel throws ClassCastException.
        updateDecoder((ControlledVehicle) vehicle);
    }

}
