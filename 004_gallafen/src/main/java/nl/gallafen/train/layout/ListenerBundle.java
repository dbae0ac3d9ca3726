/*
 * Holds one listener of each of nine kinds, all set once in the constructor, and hands each back
 * through its own getter. It adds no behaviour of its own, so whoever builds the bundle decides
 * which instances the rest of the layout code shares.
 */
package nl.gallafen.train.layout;

public class ListenerBundle {

    /**
     * Every field is final, so the bundle's contents cannot change after construction; code that
     * needs a different set of listeners has to build a new bundle.
     */
    private final SignalListener signalListener;
    private final RouteListener2 routeListener;
    private final OccupancyFeedbackListener occupancyListener;
    private final SwitchListener switchListener;
    private final ModuleListener moduleListener;
    private final DeviceListener deviceListener;
    private final RouteEventListener routeEventListener;
    private final ControllerListener controllerListener;
    private final LocomotiveListener locomotiveListener;

    /**
     * No argument is checked, so a null passed here is kept and later returned unchanged by the
     * matching getter.
     */
    public ListenerBundle(SignalListener signalListener, RouteListener2 routeListener, OccupancyFeedbackListener occupancyListener,
                          SwitchListener switchListener, ModuleListener moduleListener, DeviceListener deviceListener,
                          RouteEventListener routeEventListener, ControllerListener controllerListener, LocomotiveListener locomotiveListener) {
        this.signalListener = signalListener;
        this.routeListener = routeListener;
        this.occupancyListener = occupancyListener;
        this.switchListener = switchListener;
        this.moduleListener = moduleListener;
        this.deviceListener = deviceListener;
        this.routeEventListener = routeEventListener;
        this.controllerListener = controllerListener;
        this.locomotiveListener = locomotiveListener;
    }

    public SignalListener getSignalListener() {
        return signalListener;
    }

    public RouteListener2 getRouteListener() {
        return routeListener;
    }

    public OccupancyFeedbackListener getOccupancyListener() {
        return occupancyListener;
    }

    public SwitchListener getSwitchListener() {
        return switchListener;
    }

    public ModuleListener getModuleListener() {
        return moduleListener;
    }

    public DeviceListener getDeviceListener() {
        return deviceListener;
    }

    public RouteEventListener getRouteEventListener() {
        return routeEventListener;
    }

    public ControllerListener getControllerListener() {
        return controllerListener;
    }

    public LocomotiveListener getLocomotiveListener() {
        return locomotiveListener;
    }
}
