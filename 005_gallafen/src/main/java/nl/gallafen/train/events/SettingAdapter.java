package nl.gallafen.train.events;

import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.ImmutableList;

/**
 * A {@link SettingTask} that ignores every list, so subclasses only override the lists they
 * follow.
 */
public abstract class SettingAdapter implements SettingTask {

    @Override
    public void interfacesChanged(SettingsHost settings, ImmutableList opts) {
        // not followed
    }

    @Override
    public void serialPortsChanged(SettingsHost settings, ImmutableList opts) {
        // not followed
    }

    @Override
    public void soundDevicesChanged(SettingsHost settings, ImmutableList opts) {
        // not followed
    }
}
