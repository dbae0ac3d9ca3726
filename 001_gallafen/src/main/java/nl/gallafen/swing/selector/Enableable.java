package nl.gallafen.swing.selector;

/**
 * A component holder that can be switched on and off as a whole.
 */
public interface Enableable extends ComponentHolder {
    void setEnabled(boolean enabled);
}
