package nl.gallafen.train.model;

/**
 * Gives vehicles the lanes they may use.
 */
public final class TurnoutRouting {

    private TurnoutRouting() {
    }

    /**
     * The lane joins the lanes the vehicle may use.
     */
    public static void assign(ControlledVehicle vehicle, Turnout lane) {
        vehicle.setEngine(vehicle.getEngine().addLane(lane));
    }
}
