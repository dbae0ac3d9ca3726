/*
 * Listener registered on the central loader in SpeedPanel.buildUi; each handled event passes the
 * loaded Central on to the panel's onCentralLoaded hook.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.license.Central;
import nl.gallafen.train.swing.dispatch.EdtDispatchEventBase;

class SliderStateHandler extends EdtDispatchEventBase
{

    final SpeedPanel owner;

    SliderStateHandler(SpeedPanel owner)
    {
        this.owner = owner;
    }

    @Override
    protected void handleEvent(Central central)
    {
        this.owner.onCentralLoaded(central);
    }
}
