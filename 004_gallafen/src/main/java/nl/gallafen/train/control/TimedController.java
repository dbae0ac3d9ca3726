/*
 * Simulates a command station for demo use. Each command sleeps on the calling thread and then
 * updates the model through the AbstractController helpers. Queries such as refreshLocomotive,
 * refreshAccessory and the feedback checks only wait and change nothing. The running flag is set
 * by start and activate and cleared by stop, deactivate and closeConnection. An accessory move
 * publishes its target state at once; with a positive delay it also publishes completion and
 * notifies route listeners after that delay.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;

public class TimedController extends AbstractController implements Request {
    private static Logger             logger = Logger.getLogger(DemoController.class.getName());

    /**
     * All four delays are 20 ms, so each simulated command costs the calling thread at least that
     * long.
     */
    private final long                commandDelay  = 20;
    private final long                feedbackDelay = 20;
    private final long                functionDelay = 20;
    private final long                registerDelay = 20;

    /**
     * Volatile, so a change made on one thread is seen by the thread that later calls isRunning.
     */
    private volatile boolean          running       = false;

    public TimedController(Layout layout, ConnectionListener listener) {
        super(layout, listener);
    }

    public void deactivate() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void activate() {
        running = true;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        deactivate();
    }

    public void closeConnection() {
        deactivate();
    }

    /**
     * Holds no cached state; publishes the empty measurements and device list, as the loco
     * controllers do.
     */
    public void reset() {
        publishMeasurements(DeviceInfo.EMPTY);
        publishDeviceList(DeviceCategory.EMPTY);
    }

    public void sendGo() {
        publishStatus(InterfaceStatus.GO);
    }

    public void sendStop() {
        publishStatus(InterfaceStatus.STOP);
    }

    public void refreshLocomotive(Locomotive2 loc) {
        pause(commandDelay, "Get locomotive");
    }

    public void sendLocControl(Locomotive2 loc, int speed, TrainDirection direction, boolean on) {
        pause(commandDelay, "Set locomotive");

        applyLocControl(loc, speed, direction, on);
    }

    @Override
    public void setLocSpeed(Locomotive2 loc, int speed) {
        pause(commandDelay, "Set loc speed");

        updateLocSpeed(loc, speed);
    }

    @Override
    public void setLocDirection(Locomotive2 loc, TrainDirection direction) {
        pause(commandDelay, "Set loc direction");

        updateLocDirection(loc, direction);
    }

    @Override
    public void setLocFunction(Locomotive2 loc, int funcIndex, boolean on) {
        pause(commandDelay, "Set loc function");

        setLocFunctionState(loc, funcIndex, on);
    }

    public void sendLocFunctions(Locomotive2 l, BitVector fs) {
        pause(commandDelay, "Set loc functions");

        setLocFunctions(l, fs);
    }

    public void onAccessoryEvent(Signal signal, ReservationState2 rs) {
        pause(commandDelay, "Set switch reservation");
    }

    /**
     * The target event is published before the command pause, so observers see the request at
     * once. With a delay of zero or less the call ends there and endAccessory is never reached.
     * With a delay of 200, the caller blocks about 20 + 200 ms, and then endAccessory runs on this
     * same thread.
     */
    public void setAccessory(Signal signal, State target, int delay) throws IOException {
        publishEvent(signal, target);

        pause(commandDelay, "Set switch state");

        if (delay > 0) {
            pause(delay, "Wait switch delay");

            endAccessory(signal, target);
        }
    }

    /**
     * The timed end event is published only when the signal is unoccupied or its interface
     * reference is inactive. In either case the method then walks the chain from findSegment,
     * notifying listeners with each link's head until getNext returns null. A null segment
     * notifies no one.
     */
    public void endAccessory(Signal s, State target) {
        RouteChain route = s.findSegment(target);
        if ((!s.isOccupied()) || (!s.getInterfaceRef().isActive())) {
            publishEventTimed(s, target);
        }
        while (route != null) {
            notifyListeners(s, route.getHead());
            route = route.getNext();
        }
    }

    public void refreshAccessory(Signal a) {
        pause(commandDelay, "Get accessory");
    }

    public void checkAllFeedbacks() {
        pause(feedbackDelay, "Check all feedbacks");
    }

    public void checkFeedbackModule(int board) {
        pause(feedbackDelay, "Check feedback module");
    }

    public void setCarSpeed(LayoutCar car, int speed) {
        pause(commandDelay, "Set car speed");
        setAccessoryValue(car, speed);
    }

    @Override
    public void setAccessoryState(LayoutCar car, int funcIndex, boolean on) {
        pause(commandDelay, "Set car function");

        setAccessoryFlag(car, funcIndex, on);
    }

    public void setCarFunctions(LayoutCar car, BitVector fs) {
        pause(commandDelay, "Set car functions");

        setAccessoryFunctions(car, fs);
    }

    public void setRegister(int address, int value) {
        pause(registerDelay, "Set register");
        // Not supported.
    }

    /**
     * An interrupt is logged and the interrupt flag is restored for the caller; the command
     * still runs after a shortened wait.
     */
    private void pause(long delay, String what) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            logger.severe(what + " interrupted.");
            // Restoring the flag makes any later sleep on this thread throw at once. A
            // setAccessory that was interrupted during the command pause therefore also skips its
            // switch delay.
            Thread.currentThread().interrupt();
        }
    }
}
