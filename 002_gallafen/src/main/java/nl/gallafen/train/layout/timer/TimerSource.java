package nl.gallafen.train.layout.timer;

import nl.gallafen.train.signal.TickListener;

/**
 * Sends timer ticks to its listeners and repaints the view they draw in, so a blinking icon can
 * register while it blinks and ask for a repaint when its blink phase changes.
 */
public interface TimerSource {

    void addTimerListener(TickListener listener);

    void removeTimerListener(TickListener listener);

    void repaint();
}
