package nl.gallafen.train.control;

import nl.gallafen.train.events.TrackSegmentAdapter;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;

/**
 * Forwards TrainVehicle events to the owning MirroringController. syncWagonState registers the
 * wagon with its current speed, and there is no zero-speed registration here. Direction and
 * function changes are queued from the wagon's current values, and onSegment or a changed address
 * detaches it.
 */
class WagonAdapter extends TrackSegmentAdapter {

    WagonAdapter(final MirroringController self) {
        super();
        owner = self;
    }

    @Override
    public void syncWagonState(final TrainVehicle wagon, final int address) {
        owner.registerWagon(wagon, wagon.getSpeed3());
    }

    @Override
    public void syncWagonValue(final TrainVehicle wagon, final Direction2 value) {
        owner.enqueueSet(wagon, wagon.getDirection());
    }

    /**
     * A negative address queues the whole function group, and any other address queues the single
     * flag at that index.
     */
    @Override
    public void syncWagonAddress(final TrainVehicle wagon, final int address) {
        if (address < 0) {
            owner.enqueueEvent(wagon, wagon.getFunctionGroup());
        } else {
            owner.enqueueFlag(wagon, address, wagon.getFunctionGroup().get(address));
        }
    }

    @Override
    public void onSegmentDetail(final TrainVehicle wagon, final WagonProperty identifier, final Object oldvalue) {
        if (identifier == WagonProperty.ADDRESS) {
            final AddressList current = wagon.getRoute();
            final AddressList original = (AddressList) oldvalue;
            // Detaches if no address list existed before, or if both exist with different
            // addresses.
            if (original == null || current != null && original.getAddress() != current.getAddress()) {
                owner.detachWagon(wagon);
            }
        }
    }

    @Override
    public void onSegment(final TrainVehicle wagon) {
        owner.detachWagon(wagon);
    }

    final MirroringController owner;
}
