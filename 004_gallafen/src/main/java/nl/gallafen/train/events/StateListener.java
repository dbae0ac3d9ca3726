package nl.gallafen.train.events;

import nl.gallafen.train.model.Layout;

/**
 * Layout lifecycle listener; it does not extend the Listener marker interface, unlike
 * ReportListener.
 */
public interface StateListener {

    /**
     * This method is called by an event when a layout has been opened.
     *
     * @param l The layout.
     */
    void onOpened(Layout l);

    /**
     * This method is called by an event when a layout has been closed.
     *
     * @param l The layout.
     */
    void onClosed(Layout l);

    /**
     * This method is called by an event when a layout has been started.
     *
     * @param l The layout.
     */
    void onStarted(Layout l);

    /**
     * This method is called by an event when a layout has been stopped.
     *
     * @param l The layout.
     */
    void onStopped(Layout l);

    /**
     * This method is called by an event when a layout has been paused.
     *
     * @param l The layout.
     */
    void onPaused(Layout l);

    /**
     * This method is called by an event when a layout has been resumed from paused.
     *
     * @param l The layout.
     */
    void onResumed(Layout l);

    /**
     * This method is called by an event when a layout has finished.
     *
     * @param l The layout.
     */
    void onFinished(Layout l);
}
