package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.JunctionDispatch;

/**
 * The junctions of the layout as the views list them, and the listeners told of their changes.
 */
public interface JunctionSource extends ItemListSource<JunctionDispatch> {

    /**
     * The source of a layout that holds no junctions: it has no changes to tell.
     */
    JunctionSource NONE = new None();

    /**
     * The junctions of a layout that holds none.
     */
    final class None extends ItemListSource.Empty<JunctionDispatch> implements JunctionSource {
    }
}
