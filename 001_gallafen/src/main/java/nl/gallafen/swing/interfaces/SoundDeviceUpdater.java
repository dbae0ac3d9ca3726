/*
 * Host listener that passes each sound-device list change to its owning SoundDeviceSetting. The
 * owner detaches this listener and reloads its items on the event thread.
 */
package nl.gallafen.swing.interfaces;

import nl.gallafen.train.events.SettingAdapter;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.ImmutableList;

class SoundDeviceUpdater extends SettingAdapter
{
    SoundDeviceUpdater(final SoundDeviceSetting cbo)
    {
        this.owner = cbo;
    }

    @Override
    public void soundDevicesChanged(final SettingsHost td,
            final ImmutableList values)
    {
        owner.replaceValues(values);
    }

    final SoundDeviceSetting owner;
}
