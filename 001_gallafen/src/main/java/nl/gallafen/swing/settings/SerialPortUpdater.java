/*
 * Host listener that passes each serial-port list change to its owning SerialPortSetting. The
 * owner detaches this listener and reloads its items on the event thread.
 */
package nl.gallafen.swing.settings;

import nl.gallafen.train.events.SettingAdapter;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.ImmutableList;

class SerialPortUpdater extends SettingAdapter
{
    SerialPortUpdater(final SerialPortSetting cbo)
    {
        this.owner = cbo;
    }

    @Override
    public void serialPortsChanged(final SettingsHost td,
            final ImmutableList values)
    {
        owner.replaceValues(values);
    }

    final SerialPortSetting owner;
}
