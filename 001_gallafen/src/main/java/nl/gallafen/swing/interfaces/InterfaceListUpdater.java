package nl.gallafen.swing.interfaces;

import nl.gallafen.train.listener2.StatusListenerAdapter;
import nl.gallafen.train.model.Train;
import nl.gallafen.util.ImmutableList;

/**
 * Forwards interface list updates from the train to the setting; other status events are ignored.
 */
class InterfaceListUpdater extends StatusListenerAdapter
{
    InterfaceListUpdater(final InterfaceListSetting cbo)
    {
        this.owner = cbo;
    }

    @Override
    public void onInterfacesUpdate(final Train td,
            final ImmutableList values)
    {
        // May run off the EDT; replaceValues hands the list update to the EDT.
        owner.replaceValues(values);
    }

    final InterfaceListSetting owner;
}
