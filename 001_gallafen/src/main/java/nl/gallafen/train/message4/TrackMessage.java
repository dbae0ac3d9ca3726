package nl.gallafen.train.message4;

import nl.gallafen.train.control.Message;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.util.entry.AbstractEntry;
import nl.gallafen.util.entry.Entry;

/**
 * Base for messages about one track part.
 */
public abstract class TrackMessage extends AbstractEntry implements Message {

    protected final TrackPart track;

    public TrackMessage(TrackPart track) {
        this.track = track;
    }

    @Override
    public boolean matchesTarget(Entry w) {
        // Only messages of the exact same class replace each other, and only for the same part
        if (getClass() == w.getClass()) {
            TrackMessage x = (TrackMessage) w;
            return track == x.track;
        }
        return false;
    }

    @Override
    public void describe(StringBuilder to) {
        to.append("Accessory: ");
        to.append(track.getName());
    }
}
