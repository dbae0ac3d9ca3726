package nl.gallafen.swing.settings;

import nl.gallafen.train.listener2.StatusListenerAdapter;
import nl.gallafen.train.model.Train;
import nl.gallafen.util.ImmutableList;

/**
 * Forwards serial port list updates from the train to the setting; other status events are
 * ignored.
 */
class SerialPortUpdater extends StatusListenerAdapter
{
    SerialPortUpdater(final SerialPortSetting cbo)
    {
        this.owner = cbo;
    }

    @Override
    public void onSerialPortsUpdate(final Train td,
            final ImmutableList values)
    {
        owner.replaceValues(values);
    }

    final SerialPortSetting owner;
}
