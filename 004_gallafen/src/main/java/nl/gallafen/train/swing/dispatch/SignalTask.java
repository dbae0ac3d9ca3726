/*
 * Runnable that TrackListenerBase.fireSignal posts with invokeLater off the event dispatch thread,
 * so handleSignal runs there for the train.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.StationManager;

class SignalTask implements Runnable {

    final StationManager train;
    final TrackListenerBase listener;

    SignalTask(TrackListenerBase listener, StationManager train) {
        this.listener = listener;
        this.train = train;
    }

    @Override
    public void run() {
        listener.handleSignal(train);
    }

}
