package nl.gallafen.train.device;

/**
 * The device that settings belong to; it is told when they change.
 */
public interface SettingsOwner {

    void settingsChanged(DeviceSettings settings);
}
