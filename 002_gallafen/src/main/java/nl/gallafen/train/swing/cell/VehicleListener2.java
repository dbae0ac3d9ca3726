/*
 * Turns changes to a TrainCell's lead locomotive into refresh requests for that cell. TrainCell
 * creates one instance and attaches it to whichever locomotive setVehicle installs. Open, track
 * leave, count and speed events always refresh. Detail changes refresh only for some attributes,
 * and track enter only when the cell reports the vehicle as related.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;

class VehicleListener2 extends LightAdapter {

    /** The owner train cell. */
    final TrainCell owner;
    
    /**
     * Construct the vehicle listener.
     * @param owner the train cell owner.
     */
    VehicleListener2(TrainCell owner) {
        this.owner = owner;
    }

    @Override
    public void onLightDetail(DecoderLocomotive vehicle, Attribute param, Object value) {
        // Only ID, IMAGE, ADDRESS, DECODER, INTERFACE and FUEL refresh the cell; other attributes
        // fall through the switch and are ignored.
        switch (param) {
            case ID:
            case IMAGE:
            case ADDRESS:
            case DECODER:
            case INTERFACE:
            case FUEL:
                owner.refresh();
                break;
        }
    }

    @Override
    public void onLightOpen(DecoderLocomotive vehicle) {
        owner.refresh();
    }

    @Override
    public void onTrackLeave(DecoderLocomotive vehicle) {
        owner.refresh();
    }

    @Override
    public void onCount(DecoderLocomotive vehicle, int index) {
        owner.refresh();
    }

    @Override
    public void onTrackSpeed(DecoderLocomotive vehicle, float speed) {
        owner.refresh();
    }
    
    @Override
    public void onTrackEnter(DecoderLocomotive vehicle) {
        // Unlike the other events, entering a track refreshes the cell only when the owner reports
        // the vehicle as related.
        if (owner.isRelated(vehicle)) {
            owner.refresh();
        }
    }
}
