package nl.gallafen.train.events;

import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.ImmutableList;

/**
 * Notified when a {@link SettingsHost} has listed its devices.
 */
public interface SettingTask {

    void interfacesChanged(SettingsHost settings, ImmutableList opts);

    void serialPortsChanged(SettingsHost settings, ImmutableList opts);

    void soundDevicesChanged(SettingsHost settings, ImmutableList opts);
}
