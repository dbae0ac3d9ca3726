package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;

/**
 * The reports of the layout as the views list them, and the listeners told of their changes.
 */
public interface ReportSource extends ItemListSource<Listener> {

    /**
     * The source of a layout that holds no reports: it has no changes to tell.
     */
    ReportSource NONE = new None();

    /**
     * The reports of a layout that holds none.
     */
    final class None extends ItemListSource.Empty<Listener> implements ReportSource {
    }
}
