package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;

/**
 * The spurs of the layout as the views list them, and the listeners told of their changes.
 */
public interface SpurSource extends ItemListSource<Listener> {

    /**
     * The source of a layout that holds no spurs: it has no changes to tell.
     */
    SpurSource NONE = new None();

    /**
     * The spurs of a layout that holds none.
     */
    final class None extends ItemListSource.Empty<Listener> implements SpurSource {
    }
}
