package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;

/**
 * Carries a start event to the Swing thread and calls handleStart there.
 */
class StartTask implements Runnable {

    final ActionSequenceManager signal;
    final ActionSequence section;
    final SignalListenerBase listener;

    StartTask(SignalListenerBase listener, ActionSequenceManager signal, ActionSequence section) {
        this.listener = listener;
        this.signal = signal;
        this.section = section;
    }

    @Override
    public void run() {
        listener.handleStart(signal, section);
    }

}
