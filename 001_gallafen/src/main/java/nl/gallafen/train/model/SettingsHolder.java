package nl.gallafen.train.model;

/**
 * Something holding settings whose changes are reported to settings listeners.
 */
public interface SettingsHolder {
}
