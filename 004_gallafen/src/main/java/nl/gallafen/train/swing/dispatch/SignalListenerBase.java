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
    public void fireStart(ActionSequenceManager signal, ActionSequence section) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleStart(signal, section);
        } else {
            SwingUtilities.invokeLater(new StartTask(this, signal, section));
        }
    }

    /**
     * Off the Swing thread this queues a ProgressTask, which is expected to call handleEnd.
     */
    public void fireEnd(ActionSequenceManager signal, ActionSequence section) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleEnd(signal, section);
        } else {
            SwingUtilities.invokeLater(new ProgressTask(this, signal, section));
        }
    }

    public void fireReset(ActionSequenceManager signal) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleReset(signal);
        } else {
            // SingleArgTask is expected to call handleReset for the given signal.
            SwingUtilities.invokeLater(new SingleArgTask(this, signal));
        }
    }

    /**
     * The value argument is dropped; handleCheck gets only signal, section and property.
     */
    public void fireCheck(ActionSequenceManager signal, ActionSequence section, ActionSequenceProperty property, Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleCheck(signal, section, property);
        } else {
            SwingUtilities.invokeLater(new TripleArgTask(this, signal, section, property));
        }
    }

    protected abstract void handleStart(ActionSequenceManager signal, ActionSequence section);

    protected abstract void handleEnd(ActionSequenceManager signal, ActionSequence section);

    protected abstract void handleReset(ActionSequenceManager signal);

    protected abstract void handleCheck(ActionSequenceManager signal, ActionSequence section, ActionSequenceProperty property);
}
