package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.WagonDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * The track routes of the layout as the views list them, and the listeners told of their changes.
 */
public interface TrackrouteSource {

    /**
     * The source of a layout that holds no track routes: it has no changes to tell.
     */
    TrackrouteSource NONE = new TrackrouteSource() {
        @Override
        public ImmutableList getItems() {
            return ImmutableList.empty();
        }

        @Override
        public void addListener(WagonDispatch listener) {
        }

        @Override
        public void removeListener(WagonDispatch listener) {
        }
    };

    /**
     * The track routes of the layout.
     */
    ImmutableList getItems();

    /**
     * Adds a listener told when one of the track routes is added or changed.
     */
    void addListener(WagonDispatch listener);

    void removeListener(WagonDispatch listener);
}
