/*
 * Each fire method calls its abstract handle hook at once when it is already on the event dispatch
 * thread. Otherwise it wraps the arguments in an EnterTask, LeaveTask, SignalTask or RouteTask2
 * and posts it with invokeLater, which runs posted tasks in the order they were posted.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.FeedbackListener;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.model.StationProperty;

/**
 * Base class for feedback listeners.
 * It checks for the right thread and passes events that aren't yet in the Swing thread on to it.
 */
public abstract class TrackListenerBase implements FeedbackListener {

    public void fireEnter(StationManager train, BlockController2 segment) {
        // On the event thread the handler finishes before fireEnter returns; from any other thread
        // fireEnter returns at once and the handler runs later.
        if (SwingUtilities.isEventDispatchThread()) {
            handleEnter(train, segment);
        } else {
            SwingUtilities.invokeLater(new EnterTask(this, train, segment));
        }
    }

    public void fireLeave(StationManager train, BlockController2 segment) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleLeave(train, segment);
        } else {
            SwingUtilities.invokeLater(new LeaveTask(this, train, segment));
        }
    }

    public void fireSignal(StationManager train) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleSignal(train);
        } else {
            SwingUtilities.invokeLater(new SignalTask(this, train));
        }
    }

    /**
     * Neither path passes on the value argument; handleRoute only gets the train, segment and
     * property.
     */
    public void fireRoute(StationManager train, BlockController2 segment, StationProperty property, Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleRoute(train, segment, property);
        } else {
            SwingUtilities.invokeLater(new RouteTask2(this, train, segment, property));
        }
    }

    /**
     * The fire methods above call these hooks only on the event dispatch thread.
     */
    protected abstract void handleEnter(StationManager train, BlockController2 segment);

    protected abstract void handleLeave(StationManager train, BlockController2 segment);

    protected abstract void handleSignal(StationManager train);

    protected abstract void handleRoute(StationManager train, BlockController2 segment, StationProperty property);
}
