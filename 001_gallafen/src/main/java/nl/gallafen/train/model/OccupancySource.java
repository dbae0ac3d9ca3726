package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.BlockDispatch;

/**
 * The occupancy sections of the layout as the views list them, and the listeners told of their changes.
 */
public interface OccupancySource extends ItemListSource<BlockDispatch> {

    /**
     * The source of a layout that holds no occupancy sections: it has no changes to tell.
     */
    OccupancySource NONE = new None();

    /**
     * The occupancy sections of a layout that holds none.
     */
    final class None extends ItemListSource.Empty<BlockDispatch> implements OccupancySource {
    }
}
