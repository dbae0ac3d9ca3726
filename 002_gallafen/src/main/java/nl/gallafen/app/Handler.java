package nl.gallafen.app;

/**
 * Handler registered with a control panel.
 */
public interface Handler {
}
