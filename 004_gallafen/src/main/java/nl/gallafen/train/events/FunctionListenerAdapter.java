/*
 * Empty implementations of both FunctionListener and AddressChangeListener, so one object can be
 * registered for both kinds of event and override only the callbacks it uses.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;

public class FunctionListenerAdapter implements FunctionListener, AddressChangeListener {

    @Override
    public void onLocoAdded(LocomotiveRegistry registry, Locomotive2 loco) {
    }

    @Override
    public void onLocoRemoved(LocomotiveRegistry registry, Locomotive2 loco) {
    }

    @Override
    public void onRegistryChanged(LocomotiveRegistry registry) {
    }

    @Override
    public void onLocoPropertyChanged(LocomotiveRegistry registry, Locomotive2 loco, LocomotiveProperty2 property, Object value) {
    }

    @Override
    public void onLocoReservationChanged(LocomotiveRegistry registry, Locomotive2 loco, BlockReservation reservation, boolean reserved) {
    }

    @Override
    public void onLocoStateChanged(LocomotiveRegistry registry, Locomotive2 loco) {
    }

    @Override
    public void onCountChanged(int count) {
    }

    /**
     * This callback comes from AddressChangeListener, not from FunctionListener, and receives only
     * the new int address.
     */
    @Override
    public void onAddressChanged(int address) {
    }

}
