package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;

/**
 * The layouts of the layout as the views list them, and the listeners told of their changes.
 */
public interface LayoutSource extends ItemListSource<Listener> {

    /**
     * The source of a layout that holds no layouts: it has no changes to tell.
     */
    LayoutSource NONE = new None();

    /**
     * The layouts of a layout that holds none.
     */
    final class None extends ItemListSource.Empty<Listener> implements LayoutSource {
    }
}
