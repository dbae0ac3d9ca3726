/*
 * A pulse element that reports its enabled state as a flag to its controller, used as a
 * ModuleListener; with no controller, setting the flag does nothing.
 */
package nl.gallafen.train.layout;

public class FlagElement extends AbstractPulse {

    public FlagElement(String name, String description, boolean signalOnAttach, boolean resetAutomatically) {
        super(name, description, signalOnAttach, resetAutomatically);
    }

    public void setEnabled(boolean enabled) {
        setFlag(enabled);
    }

    public void setFlag(boolean value) {
        ModuleListener listener = (ModuleListener) controller;
        if (listener != null)
            listener.onFlag(this, value);
    }
}
