package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.RoadDispatch;

/**
 * The roads of the layout as the views list them, and the listeners told of their changes.
 */
public interface RoadSource extends ItemListSource<RoadDispatch> {

    /**
     * The source of a layout that holds no roads: it has no changes to tell.
     */
    RoadSource NONE = new None();

    /**
     * The roads of a layout that holds none.
     */
    final class None extends ItemListSource.Empty<RoadDispatch> implements RoadSource {
    }
}
