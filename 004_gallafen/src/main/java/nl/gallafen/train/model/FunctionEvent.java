/*
 * Immutable instruction to apply a FunctionAction to a Function, with a delay and a duration. The
 * with-methods return this when nothing changes and otherwise a new event. locate turns the
 * function's name into an OutputRef by searching the given model's speed profile and, for a
 * Locomotive2, the other locomotives in its traction chain. FunctionSetter consumes these events:
 * duration sets the spacing between events and delay sets how long a pulse stays on.
 */
package nl.gallafen.train.model;

public class FunctionEvent {
    public static final int DEFAULT_PULSE_DELAY = 2000;

    public static FunctionEvent of(Function function, FunctionAction state) {
        // A pulse gets the default on-time of 2000; every other action gets delay 0. Duration
        // always starts at 0.
        return of(function, state, state.isPulse() ? DEFAULT_PULSE_DELAY : 0, 0);
    }

    public static FunctionEvent of(Function function, FunctionAction state, int delay, int duration) {
        return new FunctionEvent(function, state, delay, duration);
    }

    private final Function function;
    private final FunctionAction state;
    private final int delay;
    private final int duration;

    private FunctionEvent(Function function, FunctionAction state, int delay, int duration) {
        this.function = function;
        this.state = state;
        this.delay = delay;
        this.duration = duration;
    }

    public Function getFunction() {
        return function;
    }

    public FunctionAction getState() {
        return state;
    }

    public int getDelay() {
        return delay;
    }

    public int getDuration() {
        return duration;
    }

    public FunctionEvent withFunction(Function other) {
        if (function.equals(other)) return this;
        // Switching from a latching to a momentary function forces a PULSE with the default delay,
        // whatever the old action was, while duration carries over; any other switch keeps action
        // and delay.
        if (other.isMomentary() && !function.isMomentary())
            return new FunctionEvent(other, FunctionAction.PULSE, DEFAULT_PULSE_DELAY, duration);
        return new FunctionEvent(other, state, delay, duration);
    }

    public FunctionEvent withState(FunctionAction other) {
        if (state.equals(other)) return this;
        // The delay is reset, not kept: changing ON to PULSE gives 2000, and PULSE back to ON
        // gives 0.
        int delay = other.isPulse() ? DEFAULT_PULSE_DELAY : 0;
        return new FunctionEvent(function, other, delay, duration);
    }

    public FunctionEvent withDelay(int delay) {
        if (this.delay == delay) return this;
        return new FunctionEvent(function, state, delay, duration);
    }

    public FunctionEvent withDuration(int duration) {
        if (this.duration == duration) return this;
        return new FunctionEvent(function, state, delay, duration);
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + function.hashCode();
        result = 31 * result + state.hashCode();
        result = 31 * result + delay;
        result = 31 * result + duration;
        //noinspection UnnecessaryLocalVariable
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FunctionEvent other = (FunctionEvent) o;
        return (function.equals(other.function)) && (state.equals(other.state)) && (delay == other.delay) && (duration == other.duration);
    }

    @Override
    public String toString() {
        // Shows only the function name and the action constant; delay and duration are left out.
        return function.getName() + "->" + state.name();
    }

    /**
     * Returns null when the name is found neither on the model itself nor on any locomotive in its
     * traction.
     */
    public final OutputRef locate(TurntableModel locomotive) {
        String name = function.getName();
        // The model's own outputs are searched first, so it wins over traction members that have a
        // function with the same name.
        int i = lookupIndex(locomotive, name);
        if (i >= 0) {
            return new OutputRef(locomotive, i);
        }
        if (locomotive instanceof Locomotive2) {
            Traction composition = ((Locomotive2) locomotive).getTraction();
            if (composition != null) {
                // Members are searched in chain order and the first match is returned.
                for (Locomotive2 next : (Iterable<Locomotive2>) composition.getChain()) {
                    i = lookupIndex(next, name);
                    if (i >= 0) return new OutputRef(next, i);
                }
            }
        }
        return null;
    }

    private int lookupIndex(TurntableModel locomotive, String name) {
        return locomotive.getSpeedProfile().indexOfName(name, false);
    }
}
