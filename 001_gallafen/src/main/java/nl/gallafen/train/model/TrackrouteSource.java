package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.WagonDispatch;

/**
 * The track routes of the layout as the views list them, and the listeners told of their changes.
 */
public interface TrackrouteSource extends ItemListSource<WagonDispatch> {

    /**
     * The source of a layout that holds no track routes: it has no changes to tell.
     */
    TrackrouteSource NONE = new None();

    /**
     * The track routes of a layout that holds none.
     */
    final class None extends ItemListSource.Empty<WagonDispatch> implements TrackrouteSource {
    }
}
