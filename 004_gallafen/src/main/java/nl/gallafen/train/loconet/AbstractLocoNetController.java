package nl.gallafen.train.loconet;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.gallafen.train.control.AbstractController;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;

/**
 * Base of the handlers of an OC32 module bus. The bus controls no locomotives, cars or
 * accessories: those requests are reported as unsupported and ignored.
 */
public abstract class AbstractLocoNetController extends AbstractController {
    /**
     * The interface setting the subclass is created with; the base does not read it.
     */
    protected final int setting;

    private final AtomicBoolean running;

    protected AbstractLocoNetController(Layout layout, ConnectionListener listener, int setting) {
        super(layout, listener);
        this.setting = setting;
        this.running = new AtomicBoolean();
    }

    /**
     * Starts the module bus after the link has been opened.
     */
    protected abstract void initialize() throws IOException;

    /**
     * Stops the module bus; subclasses call this first, then stop their bus.
     */
    protected void shutdown() {
        this.running.set(false);
    }

    public boolean isRunning() {
        return this.running.get();
    }

    public void start() throws IOException {
        this.running.set(true);
        try {
            this.initialize();
        } catch (IOException e) {
            this.running.set(false);
            throw e;
        }
    }

    public void stop() {
        this.shutdown();
    }

    public void closeConnection() {
        this.shutdown();
    }

    /**
     * Holds no cached state; publishes the empty measurements and device list.
     */
    public void reset() {
        this.publishMeasurements(DeviceInfo.EMPTY);
        this.publishDeviceList(DeviceCategory.EMPTY);
    }

    public void sendGo() {
        this.unsupported("go");
    }

    public void sendStop() {
        this.unsupported("stop");
    }

    public void refreshLocomotive(Locomotive2 loco) {
        this.unsupported("getLocomotive");
    }

    public void sendLocControl(Locomotive2 loco, int speed, TrainDirection direction, boolean on) {
        this.unsupported("setLocomotive");
    }

    public void sendLocFunctions(Locomotive2 loco, BitVector functions) {
        this.unsupported("setFunctions");
    }

    public void refreshAccessory(Signal signal) {
        this.unsupported("getAccessory");
    }

    public void onAccessoryEvent(Signal signal, ReservationState2 state) {
        this.unsupported("setSwitch");
    }

    public void setAccessory(Signal signal, State state, int delay) {
        this.unsupported("setSwitch");
    }

    public void endAccessory(Signal signal, State state) {
        this.unsupported("endSwitch");
    }

    public void checkFeedbackModule(int module) {
        this.unsupported("checkFeedbackModule");
    }

    public void setCarSpeed(LayoutCar car, int speed) {
        this.unsupported("setSpeed(Car, int)");
    }

    public void setCarFunctions(LayoutCar car, BitVector functions) {
        this.unsupported("setFunctions(Car, FunctionsValue)");
    }

    public void setRegister(int address, int value) {
        this.unsupported("setRegister");
    }
}
