/*
 * Shows a vehicle's description in a wide label cell with a preferred width of 150. The cell text
 * is the description itself. The tooltip is a longer text that TrainSpeeds.buildDescription builds
 * from the vehicle and that description.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.control4.TrainSpeeds;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying a vehicle's description.
 */
public final class DescriptionColumn extends LabelCell {

    public DescriptionColumn(boolean simple) {
        super(Messages.get("item.description"), simple);
    }

    /**
     * updateFromItem casts the row item, so any item that is not a DecoderLocomotive throws
     * ClassCastException before this runs.
     */
    protected void render(DecoderLocomotive vehicle) {
        final String name = vehicle.getDescription();
        String description = TrainSpeeds.buildDescription(vehicle, name);
        setTextAndTooltip(name, description);
    }

    @Override
    public boolean isWide() {
        return true;
    }

    @Override
    public int getWidth() {
        return 150;
    }

    @Override
    protected void updateFromItem(VehicleModel item) {
        render((DecoderLocomotive) item);
    }

}
