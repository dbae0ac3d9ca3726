package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.ConsistDispatch;

/**
 * The consists of the layout as the views list them, and the listeners told of their changes.
 */
public interface ConsistSource extends ItemListSource<ConsistDispatch> {

    /**
     * The source of a layout that holds no consists: it has no changes to tell.
     */
    ConsistSource NONE = new None();

    /**
     * The consists of a layout that holds none.
     */
    final class None extends ItemListSource.Empty<ConsistDispatch> implements ConsistSource {
    }
}
