/*
 * Forwards status events of a ControlledVehicle to the owning MirroringController. Start registers
 * the vehicle with speed 0, and a count event registers it again with its current speed. Direction
 * and function changes are queued with the vehicle's current values, and stop or a changed address
 * detaches it.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.events.StatusListenerAdapter;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ControlledVehicle;

class ItemAdapter extends StatusListenerAdapter {

    ItemAdapter(final MirroringController self) {
        super();
        owner = self;
    }

    @Override
    public void onStatusStart(final ControlledVehicle vehicle) {
        owner.registerItem(vehicle, 0);
    }

    @Override
    public void onStatusCount(final ControlledVehicle vehicle, final int address) {
        owner.registerItem(vehicle, vehicle.getSpeed3());
    }

    @Override
    public void onStatusDirection(final ControlledVehicle vehicle, final Direction2 value) {
        owner.enqueueSet(vehicle, vehicle.getDirection());
    }

    /**
     * A negative address queues the whole function group. Otherwise only the flag at that index is
     * queued, with its current value read from the vehicle.
     */
    @Override
    public void onStatusLevel(final ControlledVehicle vehicle, final int address) {
        if (address < 0) {
            owner.enqueueEvent(vehicle, vehicle.getFunctionGroup());
        } else {
            owner.enqueueFlag(vehicle, address, vehicle.getFunctionGroup().get(address));
        }
    }

    @Override
    public void onStatusDetail(final ControlledVehicle vehicle, final CarProperty identifier, final Object oldvalue) {
        if (identifier == CarProperty.ADDRESS) {
            final AddressList current = vehicle.getRoute();
            final AddressList original = (AddressList) oldvalue;
            // Since && binds tighter than ||, this detaches when there was no previous address
            // list, or when both lists exist and their addresses differ. A non-null original with
            // a null current does not detach.
            if (original == null || current != null && original.getAddress() != current.getAddress()) {
                owner.detachItem(vehicle);
            }
        }
    }

    @Override
    public void onStatusStop(final ControlledVehicle vehicle) {
        owner.detachItem(vehicle);
    }

    final MirroringController owner;
}
