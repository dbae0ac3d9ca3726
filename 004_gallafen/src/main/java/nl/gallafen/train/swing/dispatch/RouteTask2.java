/*
 * Runnable that TrackListenerBase.fireRoute posts with invokeLater off the event dispatch thread,
 * replaying handleRoute with the train, segment and property; the value that fireRoute received is
 * not stored, so the handler never sees it.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.model.StationProperty;

class RouteTask2 implements Runnable {

    final StationManager train;
    final BlockController2 segment;
    final StationProperty property;
    final TrackListenerBase listener;

    RouteTask2(TrackListenerBase listener, StationManager train, BlockController2 segment, StationProperty property) {
        this.listener = listener;
        this.train = train;
        this.segment = segment;
        this.property = property;
    }

    @Override
    public void run() {
        listener.handleRoute(train, segment, property);
    }

}
