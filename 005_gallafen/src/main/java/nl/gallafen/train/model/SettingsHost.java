package nl.gallafen.train.model;

import nl.gallafen.train.events.SettingTask;

/**
 * Holds the device settings: lists the interfaces, serial ports and sound devices on request and
 * reports the lists to its listeners.
 */
public interface SettingsHost {

    /**
     * Lists the interfaces; the list goes to
     * {@link SettingTask#interfacesChanged}.
     *
     * @param refreshing {@code true} when a new scan is asked for; the first scan asks with
     *        {@code false} and gets the list as well.
     */
    void refreshInterfaces(boolean refreshing);

    /**
     * Lists the serial ports; the list goes to
     * {@link SettingTask#serialPortsChanged}.
     *
     * @param refreshing {@code true} when a new scan is asked for; the first scan asks with
     *        {@code false} and gets the list as well.
     */
    void refreshSerialPorts(boolean refreshing);

    /**
     * Lists the sound devices; the list goes to
     * {@link SettingTask#soundDevicesChanged}.
     *
     * @param refreshing {@code true} when a new scan is asked for; the first scan asks with
     *        {@code false} and gets the list as well.
     */
    void refreshSoundDevices(boolean refreshing);

    void addListener(SettingTask listener);

    void removeListener(SettingTask listener);

    /**
     * @return the scheduler that runs the listing work, or {@code null} when there is none.
     */
    Scheduler getBackgroundTask();
}
