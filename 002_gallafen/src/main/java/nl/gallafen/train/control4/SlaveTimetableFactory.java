package nl.gallafen.train.control4;

import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.model.TimeConfig;

/**
 * Model clock of a slave instance. The master runs the clock, so changes are requested from it
 * and the values it sends back are taken through the accepts methods.
 */
public final class SlaveTimetableFactory extends Timer2 {

    public SlaveTimetableFactory(ContextProvider context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean value) {
        ClientHandler gateway = getTrainSettings();
        if (gateway != null) {
            gateway.getDispatcher().sendTimeFlag(ChangeKind.PAUSE, value);
        }
    }

    @Override
    public void setCount(int count) {
        ClientHandler gateway = getTrainSettings();
        if (gateway != null) {
            gateway.getDispatcher().sendTime(ChangeKind.SET_TIME, count);
        }
    }

    @Override
    public void setTimeConfig(TimeConfig time) {
        ClientHandler gateway = getTrainSettings();
        if (gateway != null) {
            gateway.getDispatcher().sendTimeValue(ChangeKind.SET_CONFIG, time);
        }
    }
}
