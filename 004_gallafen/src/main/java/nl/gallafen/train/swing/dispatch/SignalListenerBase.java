package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.RouteListener;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.ActionSequenceProperty;

/**
 * Base class for route listeners.
 * It checks for the right thread and passes events that aren't yet in the Swing thread on to it.
 */
public abstract class SignalListenerBase implements RouteListener {

    /**
     * Runs handleStart at once on the event dispatch thread, otherwise queues it with invokeLater.
     */
    public void fireStart(ActionSequenceManager manager, ActionSequence sequence) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleStart(manager, sequence);
        } else {
            SwingUtilities.invokeLater(new StartTask(this, manager, sequence));
        }
    }

    /**
     * Off the Swing thread this queues a ProgressTask, which is expected to call handleEnd.
     */
    public void fireEnd(ActionSequenceManager manager, ActionSequence sequence) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleEnd(manager, sequence);
        } else {
            SwingUtilities.invokeLater(new ProgressTask(this, manager, sequence));
        }
    }

    public void fireReset(ActionSequenceManager manager) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleReset(manager);
        } else {
            // SingleArgTask is expected to call handleReset for the given manager.
            SwingUtilities.invokeLater(new SingleArgTask(this, manager));
        }
    }

    /**
     * The value argument is dropped; handleCheck gets only manager, sequence and property.
     */
    public void fireCheck(ActionSequenceManager manager, ActionSequence sequence, ActionSequenceProperty property, Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleCheck(manager, sequence, property);
        } else {
            SwingUtilities.invokeLater(new TripleArgTask(this, manager, sequence, property));
        }
    }

    protected abstract void handleStart(ActionSequenceManager manager, ActionSequence sequence);

    protected abstract void handleEnd(ActionSequenceManager manager, ActionSequence sequence);

    protected abstract void handleReset(ActionSequenceManager manager);

    protected abstract void handleCheck(ActionSequenceManager manager, ActionSequence sequence, ActionSequenceProperty property);
}
