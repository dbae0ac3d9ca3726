package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Map;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.concurrent.Threads;

/**
 * Static helpers for controllers and train holders.
 */
final public class TrainUtils {

    private TrainUtils() {}


    /**
     * Label of a slot in a selector: the name of its connection, or the slot number when it has none.
     */
    public static String getLabelText(nl.gallafen.train.control.Slot slot) {
        nl.gallafen.train.control.Connection2 connection = slot.getInterface();
        return connection != null ? connection.getName() : String.valueOf(slot.getSlotNumber());
    }

    /**
     * Name of a connection as shown to the user: its own name, or the description of its
     * interface type when it has none.
     */
    public static String nameOf(nl.gallafen.train.control.Connection2 connection) {
        String name = connection.getName();
        return name != null && !name.isEmpty() ? name : connection.getInterfaceType().getDescription();
    }

    public static boolean isNotInfrastructure(Controller controller) { return controller == null || !controller.getConfig().isOn(); }

    /**
     * True when a registered connection controls feedbacks.
     */
    public static boolean hasFeedbackFrom(TrainRegistry trains) {
        return !trains.getBindings(ControlType.FEEDBACKS).isEmpty();
    }

    /**
     * True when at least one controller is active and none is blocked; an empty input gives false.
     */
    public static boolean anyTrackAndNoneBlocked(Iterable trains) {

        int count = 0;

        for(Controller r: (Iterable<Controller>)trains) {

            if(r.isActive()) {

                count += 1;

            }

            else if(r.isBlocked()) {

                return false;

            }

        }

        return count > 0;

    }

    /**
     * Names controllers after their type. The first gets the plain name, later ones get "~2",
     * "~3"; for example TRACK, TRACK~2.
     */
    public static void makeNamesUnique(Collection controllers) {

        Map map = MapFactory.newHashMap();

        for(Controller controller: (Collection<Controller>)controllers) {

            ControllerType type = controller.getType();

            Integer count = (Integer)map.get(type);

            int i = 1;

            String newName = type.name();

            if(count != null) {

                i = count + 1;

                newName += "~" + i;

            }

            controller.setName(newName);

            map.put(type, i);

        }

    }

    /**
     * Copies only a valid identifier and a non-null train, so existing target values are never
     * cleared.
     */
    public static void copyState(TrainHolder target, TrainHolder from) {

        Controller train = from.getTrain();
        Identifier id = from.getIdentifier();

        if(id.isValid()) {

            target.setIdentifier(id);

        }

        if(train != null) {

            target.setTrain(train);

        }

    }

    public static boolean canUse(Locomotive vehicle, Controller controller) {

        return !vehicle.getControlProfile().getLevel().isOff() || controller.getType().allowsDirectControl();

    }

    /**
     * Whether the vehicle may run in the block: always when the block has no controller, else as
     * that controller allows.
     */
    public static boolean canUse(Locomotive vehicle, Block2 block) {

        Controller controller = block.getTrain();

        return controller == null || canUse(vehicle, controller);

    }

    public static void connect(Controller controller) {

        runAsync("connect", controller, ControlAction.CONNECT);

    }

    public static void disconnect(Controller controller) {

        runAsync("disconnect", controller, ControlAction.OFFLINE);

    }

    /**
     * Runs on a named thread so the caller does not wait for the state change.
     */
    private static void runAsync(String name, Controller controller, ControlAction state) {

        Threads.create(controller.getName() + '.' + name, () -> controller.setConfig(state)).start();

    }

}
