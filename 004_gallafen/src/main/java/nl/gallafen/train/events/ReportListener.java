package nl.gallafen.train.events;

import nl.gallafen.train.model.Layout;

/**
 * Single-callback listener for layout reports.
 */
public interface ReportListener extends Listener {

    /**
     * This method is called by an event when a layout reports.
     *
     * @param l The layout.
     */
    void onReport(Layout l);
}
