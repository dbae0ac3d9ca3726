/*
 * Forwards DecoderLocomotive events to the owning MirroringController, in the same pattern as
 * ItemAdapter. onTrackLeave registers the locomotive with speed 0, and onCount registers it with
 * its current speed. Direction and function changes are queued from the locomotive's current
 * values, and onLightOpen or a changed address detaches it.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;

class LocomotiveAdapter extends LightAdapter {

    LocomotiveAdapter(final MirroringController self) {
        super();
        owner = self;
    }

    /**
     * Registration here always uses speed 0, not the locomotive's speed.
     */
    @Override
    public void onTrackLeave(final DecoderLocomotive locomotive) {
        owner.registerLocomotive(locomotive, 0);
    }

    @Override
    public void onCount(final DecoderLocomotive locomotive, final int address) {
        owner.registerLocomotive(locomotive, locomotive.getSpeed3());
    }

    @Override
    public void onChange(final DecoderLocomotive locomotive, final Direction2 value) {
        owner.enqueueSet(locomotive, locomotive.getDirection());
    }

    /**
     * A negative address stands for the whole function group, and any other address queues only
     * that one flag with its current value.
     */
    @Override
    public void onLevel(final DecoderLocomotive locomotive, final int address) {
        if (address < 0) {
            owner.enqueueEvent(locomotive, locomotive.getFunctionGroup());
        } else {
            owner.enqueueFlag(locomotive, address, locomotive.getFunctionGroup().get(address));
        }
    }

    @Override
    public void onLightDetail(final DecoderLocomotive locomotive, final Attribute identifier, final Object oldvalue) {
        if (identifier == Attribute.ADDRESS) {
            // The old value is cast to AddressList, so the event is expected to deliver the
            // previous address list for ADDRESS.
            final AddressList current = locomotive.getRoute();
            final AddressList original = (AddressList) oldvalue;
            // A changed address releases the locomotive from this controller
            if (original == null || current != null && original.getAddress() != current.getAddress()) {
                owner.detachLocomotive(locomotive);
            }
        }
    }

    @Override
    public void onLightOpen(final DecoderLocomotive locomotive) {
        owner.detachLocomotive(locomotive);
    }

    final MirroringController owner;
}
