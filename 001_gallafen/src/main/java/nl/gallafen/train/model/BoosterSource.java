package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;

/**
 * The boosters of the layout as the views list them, and the listeners told of their changes.
 */
public interface BoosterSource extends ItemListSource<Listener> {

    /**
     * The source of a layout that holds no boosters: it has no changes to tell.
     */
    BoosterSource NONE = new None();

    /**
     * The boosters of a layout that holds none.
     */
    final class None extends ItemListSource.Empty<Listener> implements BoosterSource {
    }
}
