/*
 * Reacts to locomotives added to the registry by having the station announce each one with no
 * flags. The station adds this listener in initReset and removes it in clearQueue.
 */
package nl.gallafen.train.massoth;

import nl.gallafen.train.events.FunctionListenerAdapter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;

class MassothLocListener extends FunctionListenerAdapter {

    final MassothCommandStation owner;

    MassothLocListener(MassothCommandStation owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onLocoAdded(LocomotiveRegistry source, Locomotive2 loc) {
        owner.reannounceLoc(loc);
    }

}
