package nl.gallafen.train.selectrix;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.model.ControlHandler;

public class SelectrixController extends AbstractSelectrixController {

    public static final int DEFAULT_DELAY = 250;
    
    private volatile boolean extraChannels;
    private volatile int delay = DEFAULT_DELAY;

    public SelectrixController(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.SELECTRIX;
    }

    protected EventReader createReader(Connection connection) {
        // With the extra channels on, 112 channels are read instead of 104.
        int busLength = isExtraChannels() ? 112 : 104;
        return new EventReader(
                getLayout(),
                getContext(),
                connection,
                getDelay(),
                busLength
        );
    }
    
    public boolean isExtraChannels() {
        return this.extraChannels;
    }
    
    public void setExtraChannels(boolean extraChannels) {
        this.extraChannels = extraChannels;
    }
    
    public int getDelay() {
        return this.delay;
    }
    
    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    protected Request createDevice(Connection connection) {
        // Each device is a new reader, so the delay and extra channels setting are taken when the
        // connection is made.
        return createReader(connection);
    }

}
