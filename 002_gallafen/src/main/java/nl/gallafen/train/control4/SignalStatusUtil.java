package nl.gallafen.train.control4;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RelayState;

/**
 * Translates between the state of a booster and the state of the relay that switches it. An active
 * (ON_OFF) or green (A_B) relay stands for a booster that is on.
 */
final class SignalStatusUtil {

    private SignalStatusUtil() {
    }

    /**
     * The booster state a relay state stands for; UNKNOWN for a relay state that is neither on
     * nor off.
     */
    static ControlAction toSignalStatus(RelayState relayState) {
        if (relayState == null) {
            return ControlAction.UNKNOWN;
        }
        switch (relayState) {
        case ACTIVE:
        case GREEN:
            return ControlAction.ON;
        case INACTIVE:
        case RED:
            return ControlAction.OFF;
        default:
            return ControlAction.UNKNOWN;
        }
    }

    /**
     * Switches the relay of the booster to match the new booster state. Only ON and OFF switch the
     * relay; a booster without a relay is left alone.
     */
    static void applySignal(AbstractBooster booster, ControlAction status) {
        Relay relay = booster.getRelay();
        if (relay == null || (status != ControlAction.ON && status != ControlAction.OFF)) {
            return;
        }
        boolean on = status == ControlAction.ON;
        RelayState state;
        if (relay.getType() == RelayKind.A_B) {
            state = on ? RelayState.GREEN : RelayState.RED;
        } else {
            state = on ? RelayState.ACTIVE : RelayState.INACTIVE;
        }
        relay.setState(state);
    }
}
