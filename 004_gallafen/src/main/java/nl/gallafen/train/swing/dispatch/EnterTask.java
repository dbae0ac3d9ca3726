/*
 * Runnable that TrackListenerBase.fireEnter posts with SwingUtilities.invokeLater when it is
 * called off the event dispatch thread, so handleEnter later runs there with the same train and
 * segment.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationManager;

class EnterTask implements Runnable {

    final StationManager train;
    final BlockController2 segment;
    final TrackListenerBase listener;

    EnterTask(TrackListenerBase listener, StationManager train, BlockController2 segment) {
        this.listener = listener;
        this.train = train;
        this.segment = segment;
    }

    @Override
    public void run() {
        listener.handleEnter(train, segment);
    }

}
