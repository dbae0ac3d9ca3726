package nl.gallafen.train.swing.widgets.signal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.SymbolKind;

/**
 * Blinks a signal icon: while the signal kind blinks, the option switches between the state and
 * no state every half blink period, and the callback is run after each switch.
 */
public final class IconUpdater implements ActionListener {

    private final Runnable callback;
    private final Timer timer;
    private SymbolKind signalType = SymbolKind.NONE;
    private SignalRules state;
    private boolean visible = true;

    public IconUpdater(final Runnable callback) {
        this.callback = callback;
        // A Swing timer, so the callback runs on the event dispatch thread.
        this.timer = new Timer(500, this);
    }

    /**
     * Starts blinking for a kind that blinks, and stops it for any other kind.
     */
    public void setSignalType(final SymbolKind type) {
        this.signalType = type;
        this.visible = true;
        if (type.isBlinking()) {
            timer.setDelay(type.getBlinking().getRate() / 2);
            timer.restart();
        } else {
            timer.stop();
        }
    }

    public void setState(final SignalRules state) {
        this.state = state;
    }

    /**
     * The state to show now: the state itself, or null while a blinking kind is in its dark half.
     */
    public State getOption() {
        return visible ? state : null;
    }

    public void stop() {
        timer.stop();
        visible = true;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        visible = !visible || !signalType.isBlinking();
        callback.run();
    }
}
