package nl.gallafen.train.model;

import nl.gallafen.train.events.SettingTask;

/**
 * Holds the device settings: lists the interfaces, serial ports and sound devices on request and
 * reports the lists to its listeners.
 */
public interface SettingsHost {

    /**
     * Starts or stops listing the interfaces; the list goes to
     * {@link SettingTask#interfacesChanged}.
     *
     * @param refreshing {@code true} to (re)list the interfaces.
     */
    void refreshInterfaces(boolean refreshing);

    /**
     * Starts or stops listing the serial ports; the list goes to
     * {@link SettingTask#serialPortsChanged}.
     *
     * @param refreshing {@code true} to (re)list the serial ports.
     */
    void refreshSerialPorts(boolean refreshing);

    /**
     * Starts or stops listing the sound devices; the list goes to
     * {@link SettingTask#soundDevicesChanged}.
     *
     * @param refreshing {@code true} to (re)list the sound devices.
     */
    void refreshSoundDevices(boolean refreshing);

    void addListener(SettingTask listener);

    void removeListener(SettingTask listener);

    /**
     * @return the scheduler that runs the listing work, or {@code null} when there is none.
     */
    Scheduler getBackgroundTask();
}
