/*
 * Supplies ElementRenderer with a signal icon whose position is set through setSignal and whose
 * state is applied on each createIcon call.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.State;

/**
 * Renders signal icons for a settable {@linkplain RelayType}.
 */
public class SignalRenderer extends ElementRenderer {

    private static final long serialVersionUID = -7746155694030893229L;

    private final nl.gallafen.train.swing.icon.SignalIcon icon = new nl.gallafen.train.swing.icon.SignalIcon();

    public RelayType getSignal() {
        return icon.getPosition();
    }

    public void setSignal(RelayType signal) {
        icon.setPosition(signal);
    }

    @Override
    protected Icon createIcon(State state) {
        // Only the state changes here; the position stays whatever the last setSignal call stored.
        icon.setOption(state);

        return icon;
    }

}
