package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying the Train a vehicle is attached to.
 */
public final class TrainColumn extends LabelCell {

    public TrainColumn(boolean simple) {
        super(Messages.get("train"), simple);
    }

    /**
     * Casts to WagonDetails; the label shows whatever getTrain3 returns for the train.
     */
    protected void render(WagonDetails m) {
       setTrainLabel(m.getTrain3());
    }

    @Override
    public int getWidth() {
        return 60;
    }

    @Override
    protected void updateFromItem(VehicleModel item) {
        render((WagonDetails) item);
    }

}
