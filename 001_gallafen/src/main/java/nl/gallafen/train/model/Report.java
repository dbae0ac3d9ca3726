package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.ReportDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * A report that holds accessories and tells its listeners of changes.
 */
public interface Report extends ItemRegistry<ReportDispatch> {

    /**
     * @return all items it holds, for the initial load of a listener.
     */
    ImmutableList items();

    /**
     * @return all items it holds, as {@link #items()}.
     */
    @Override
    default ImmutableList getAllItems() {
        return items();
    }

    void addListener(ReportDispatch listener);

    void removeListener(ReportDispatch listener);
}
