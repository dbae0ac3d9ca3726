/*
 * Builds Copier lambdas that move field values from one vehicle object to another, reading through
 * the source's getters and writing through the target's setters, with one factory per vehicle
 * type. Each call returns a new lambda that keeps no state, and the caller supplies both the
 * source and an existing target. The casts run inside the lambda, so a wrong object type fails
 * only when copy is invoked, not when the Copier is obtained. Values are handed over exactly as
 * the getters return them.
 */
package nl.gallafen.train.model;

/**
 * Utility methods.
 */
public final class Handlers {

    /**
     * Copies the locomotive fields field by field, including the speeds for both directions; obj
     * and copy must both be DecoderLocomotive or a ClassCastException occurs.
     */
    public static Copier forIntersection() {
        return (obj, copy) -> {
            DecoderLocomotive loco = (DecoderLocomotive) obj;
            DecoderLocomotive locoCopy = (DecoderLocomotive) copy;
            locoCopy.setName(loco.getName());
            locoCopy.setNumber(loco.getNumber());
            locoCopy.setType(loco.getType());
            locoCopy.setWeight(loco.getWeight());
            locoCopy.setLength(loco.getLength());
            locoCopy.setScheme(loco.getScheme());
            locoCopy.setSlot(loco.getSlot());
            locoCopy.setLoad(loco.getLoad());
            locoCopy.setNote(loco.getNote());
            locoCopy.setCategory(loco.getCategory());
            // The forward and backward tables are fetched and stored in separate calls, one per
            // Direction2 value, so each lands in its own direction slot on the copy.
            locoCopy.setSpeedTable(loco.getSpeedTable(Direction2.FORWARD), Direction2.FORWARD);
            locoCopy.setSpeedTable(loco.getSpeedTable(Direction2.BACKWARD), Direction2.BACKWARD);
            locoCopy.setModel(loco.getModel());
            locoCopy.setAcceleration(loco.getMassFront());
            locoCopy.setDeceleration(loco.getMassBack());
            locoCopy.setOwner(loco.getOwner());
            locoCopy.setBrake(loco.getBrake());
            locoCopy.setDescription(loco.getDescription());
            locoCopy.setPlaybackState(loco.getPlaybackState());
        };
    }

    /**
     * Copier for TrainVehicle objects. Both arguments are cast inside the lambda, so passing
     * another type throws ClassCastException when copy runs. It transfers fields setter by setter
     * and copies no speed tables or playback state.
     */
    public static Copier forLane() {
        return (obj, copy) -> {
            TrainVehicle train = (TrainVehicle) obj;
            TrainVehicle trainCopy = (TrainVehicle) copy;
            trainCopy.setName(train.getName());
            trainCopy.setNumber(train.getNumber());
            trainCopy.setSettings(train.getSettings());
            trainCopy.setWeight(train.getWeight());
            trainCopy.setLength(train.getLength());
            trainCopy.setController(train.getController());
            trainCopy.setSlot(train.getSlot());
            trainCopy.setLoad(train.getLoad());
            trainCopy.setNote(train.getNote());
            trainCopy.setCategory(train.getCategory());
            trainCopy.setModel(train.getModel());
            trainCopy.setOwner(train.getOwner());
            trainCopy.setBrake(train.getBrake());
            trainCopy.setDescription(train.getDescription());
        };
    }

    /**
     * Copier for ControlledVehicle objects. As with the other factories, both arguments are cast
     * only when copy runs, so a mismatched object throws ClassCastException at that point.
     */
    public static Copier forTrain() {
        return (obj, copy) -> {
            ControlledVehicle train = (ControlledVehicle) obj;
            ControlledVehicle trainCopy = (ControlledVehicle) copy;
            trainCopy.setName(train.getName());
            trainCopy.setNumber(train.getNumber());
            trainCopy.setDriver(train.getDriver());
            trainCopy.setWeight(train.getWeight());
            trainCopy.setSpeed(train.getLength());
            trainCopy.setScheme(train.getScheme());
            trainCopy.setSlot(train.getSlot());
            trainCopy.setLoad(train.getKind());
            trainCopy.setNote(train.getNote());
            trainCopy.setCategory(train.getCategory());
            trainCopy.setYear(train.getYear());
            trainCopy.setModel(train.getModel());
            trainCopy.setAcceleration(train.getMassFront());
            trainCopy.setDeceleration(train.getMassBack());
            trainCopy.setOwner(train.getOwner());
            trainCopy.setDescription(train.getDescription());
            trainCopy.setPlaybackState(train.getPlaybackState());
        };
    }

    private Handlers() {
        // Prevent instantiation
    }
}
