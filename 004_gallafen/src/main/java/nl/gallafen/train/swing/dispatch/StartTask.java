/*
 * Runnable that SignalListenerBase.fireStart posts with invokeLater when it is called off the
 * event dispatch thread, so handleStart later runs there with the same manager and sequence.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;

class StartTask implements Runnable {

    final ActionSequenceManager manager;
    final ActionSequence sequence;
    final SignalListenerBase listener;

    StartTask(SignalListenerBase listener, ActionSequenceManager manager, ActionSequence sequence) {
        this.listener = listener;
        this.manager = manager;
        this.sequence = sequence;
    }

    @Override
    public void run() {
        listener.handleStart(manager, sequence);
    }

}
