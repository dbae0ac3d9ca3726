/*
 * Points at one function output, by index, on one decoder model. apply turns ON, OFF and TOGGLE
 * into setFunction calls. Two refs are equal only when they hold the very same decoder object and
 * the same index.
 */
package nl.gallafen.train.model;

public class OutputRef {
    private final TurntableModel decoder;
    private final int index;

    public OutputRef(TurntableModel decoder, int index) {
        this.decoder = decoder;
        this.index = index;
    }

    public TurntableModel getDecoder() {
        return decoder;
    }

    public int getIndex() {
        return index;
    }

    public void apply(FunctionAction action) {
        switch (action) {
            case ON: {
                decoder.setFunction(index, true);
                break;
            }
            case OFF: {
                decoder.setFunction(index, false);
                break;
            }
            case TOGGLE: {
                // TOGGLE reads the decoder's current state for this index and writes the inverse,
                // so the result depends on what the decoder reports at call time.
                decoder.setFunction(index, !decoder.getFunctionState().isSet(index));
                break;
            }
            // PULSE changes nothing here; FunctionSetter applies ON itself and later OFF through
            // PulseOffTask.
            case PULSE: {
                // handled elsewhere
                break;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + decoder.hashCode();
        result = 31 * result + index;
        //noinspection UnnecessaryLocalVariable
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OutputRef other = (OutputRef) o;
        // Decoders are compared by identity, so a different model object with equal contents gives
        // a different ref.
        return (decoder == other.decoder) && (index == other.index);
    }

    @Override
    public String toString() {
        return decoder.getName2() + " index=" + index;
    }
}
