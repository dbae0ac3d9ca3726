/*
 * Base for track pieces whose name and click handling both come from the point of their
 * connection. getName returns that point, or null when there is no connection. A click selects the
 * point when one is present.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrackKey;

/**
 * A {@link AbstractTrackPiece} that refers to the point of its {@link Connection}.
 */
public abstract class AbstractSignalElement extends AbstractTrackPiece
        implements Marker, Clickable {

    protected AbstractSignalElement() {
        super();
    }

    protected AbstractSignalElement(AbstractSignalElement that) {
        super(that);
    }

    public TrackKey getName() {
        final Connection slot = getConnection();
        return slot != null ? slot.getPoint() : null;
    }

    @Override
    public final boolean handleEvent(PointerEvent event) {
        // Only clicks are consumed. Any other event returns false, so it stays available to other
        // handlers, while a click returns true even when nothing was selected.
        if (!event.isClick()) {
            return false;
        }

        final Connection slot = getConnection();
        if (slot != null) {
            TrackKey point = slot.getPoint();
            if (point != null) {
                event.select(point);
            }
        }
        return true;
    }
}
