package nl.gallafen.train.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The timed outputs of a signal: the timer they run on and, for each aspect, which outputs run
 * on it.
 */
public final class LocoFunctionSet {

    /** The set with no timer and no timed outputs. */
    public static final LocoFunctionSet NONE = new LocoFunctionSet(0, Collections.emptyMap());

    private final Timer timer;
    private final Map<State, OutputSelection> selections;

    public LocoFunctionSet(int dwellTime, Map<State, OutputSelection> selections) {
        this.timer = new Timer(dwellTime);
        this.selections = new HashMap<>(selections);
    }

    public Timer getTimer() {
        return timer;
    }

    /**
     * The outputs that run on the timer for the aspect; {@link OutputSelection#NONE} for aspects
     * with none.
     */
    public OutputSelection selectionFor(State aspect) {
        final OutputSelection selection = selections.get(aspect);
        return selection != null ? selection : OutputSelection.NONE;
    }

    /**
     * The timer of the timed outputs: how long, in milliseconds, an output stays on.
     */
    public static final class Timer {

        private final int dwellTime;

        public Timer(int dwellTime) {
            this.dwellTime = dwellTime;
        }

        public int getDwellTime() {
            return dwellTime;
        }
    }
}
