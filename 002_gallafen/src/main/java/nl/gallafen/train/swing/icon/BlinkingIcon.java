package nl.gallafen.train.swing.icon;

import nl.gallafen.train.layout.timer.TimerSource;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.signal.TickListener;

/**
 * Icon that alternates between the normal and active track while its state blinks, driven by ticks
 * from the listener.
 */
public final class BlinkingIcon extends ElementIcon implements TickListener {

	// Data fields.
	private final TimerSource listener;
	private boolean blinking = false;

	// Constructors.
    public BlinkingIcon(TimerSource listener) {
        this(listener, 1.0);
    }

    public BlinkingIcon(TimerSource listener, double width) {
        this(listener, SymbolKind.NONE, width);
    }

    /**
     * Starts in state NONE, so the first setState to a blinking state registers for ticks.
     */
    private BlinkingIcon(TimerSource listener,
    		SymbolKind state, double width) {
        super(state, width);
        this.listener = listener;
    }

    @Override
    public void reset() {
    	// Unregister before the state is cleared so no further ticks arrive for a reset icon.
    	if (listener != null) {
    		listener.removeTimerListener(this);
    	}
    	super.reset();
    }

    // Handle attaching/detaching listener in onStateChange.
    @Override
    protected void onStateChange(SymbolKind oldState, SymbolKind newState) {
        // Only a change in blinking triggers registration, so repeated blinking states never add
        // the icon twice.
        if ((listener != null)
        && (oldState.isBlinking() != newState.isBlinking()))
        {
            if (newState.isBlinking()) {
                listener.addTimerListener(this);
            } else {
                listener.removeTimerListener(this);
                // Clearing the flag makes a stopped icon show its normal track, not a frozen blink
                // frame.
                blinking = false;
            }
        }
    }

    // Return the active route while the blink is on, the normal track otherwise.
    @Override
    protected Signal3 getDisplayTrack() {
        return (blinking ? getActiveTrack() : getTrack());
    }

    // Use the timestamp to determine the current state (on/off) in tick.
    private boolean isBlinkOn(long timestamp) {
    	int delay = getState().getBlinking().getRate();
        // One period is twice the delay, on for the first half. For example delay 500 gives on for
        // timestamp 0 to 499 and off for 500 to 999 of each 1000. A delay of zero would divide by
        // zero.
        return (timestamp % (delay << 1)) < delay;
    }

    // Update the blink state and call repaint when it changes.
    @Override
    public void onTick(long timestamp) {
    	boolean showBlink = isBlinkOn(timestamp);
    	if (blinking != showBlink) {
    		blinking = showBlink; // Always changes.
    		if (listener != null) {
    			listener.repaint();
    		}
    	}
    }

}
