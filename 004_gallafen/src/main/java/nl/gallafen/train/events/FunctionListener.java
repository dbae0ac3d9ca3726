/*
 * Registry-level locomotive events: a locomotive being added or removed, the registry as a whole
 * changing, a property, reservation or state change of one locomotive, and a new count.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;

public interface FunctionListener extends Listener {

    void onLocoAdded(LocomotiveRegistry registry, Locomotive2 loco);

    void onLocoRemoved(LocomotiveRegistry registry, Locomotive2 loco);

    void onRegistryChanged(LocomotiveRegistry registry);

    void onLocoPropertyChanged(LocomotiveRegistry registry, Locomotive2 loco, LocomotiveProperty2 property, Object value);

    /**
     * The boolean parameter accompanies the BlockReservation that changed.
     */
    void onLocoReservationChanged(LocomotiveRegistry registry, Locomotive2 loco, BlockReservation reservation, boolean reserved);

    void onLocoStateChanged(LocomotiveRegistry registry, Locomotive2 loco);

    void onCountChanged(int count);

}
