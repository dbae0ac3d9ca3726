package nl.gallafen.train.model;

/**
 * A property of the settings, passed as the key of keyed events.
 */
public interface SettingsData extends PropertyKind {
}
