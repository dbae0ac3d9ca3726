/*
 * Turns accessory module aspect events into views on that module's four outputs. A change asks for
 * a change view and a reset for a view without change; block events are ignored.
 */
package nl.gallafen.train.control.xpressnet;

import nl.gallafen.train.events.SignalListener2;
import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.Valued;
import nl.gallafen.train.layout.AccessoryModuleManager;

class SwitchListener implements SignalListener2
{
    /**
     * Each view request is queued on the session's scheduler, so callbacks return without waiting
     * for the station.
     */
    final Mx1Session session;

    SwitchListener(Mx1Session session)
    {
        this.session = session;
    }

    @Override
    public void onAspectChanged(AccessoryModuleManager source, ObservableItems module)
    {
        session.viewAccessoryModule(module, true);
    }

    @Override
    public void onAspectReset(AccessoryModuleManager source, ObservableItems module)
    {
        session.viewAccessoryModule(module, false);
    }

    public void onBlockCleared(Valued item, Range range)
    {
        // accessory states come from the command station
    }

    public void onBlockOccupied(Valued item, Range range)
    {
        // accessory states come from the command station
    }
}
