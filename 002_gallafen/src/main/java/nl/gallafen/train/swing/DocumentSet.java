package nl.gallafen.train.swing;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;

/**
 * The documents the main window shows information of: the last train, locomotive, wagon and
 * vehicle that were saved; each is null until one is saved.
 */
public final class DocumentSet {

    private Train2 train;
    private DecoderLocomotive locomotive;
    private TrainVehicle wagon;
    private ControlledVehicle vehicle;

    public Train2 getTrain() {
        return train;
    }

    public void setTrain(Train2 train) {
        this.train = train;
    }

    public DecoderLocomotive getLocomotive() {
        return locomotive;
    }

    public void setLocomotive(DecoderLocomotive locomotive) {
        this.locomotive = locomotive;
    }

    public TrainVehicle getWagon() {
        return wagon;
    }

    public void setWagon(TrainVehicle wagon) {
        this.wagon = wagon;
    }

    public ControlledVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(ControlledVehicle vehicle) {
        this.vehicle = vehicle;
    }
}
