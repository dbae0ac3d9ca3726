/*
 * Queued by EdtPositionListener.onPointMoved when it is called off the event dispatch thread. run
 * passes the stored place and index to onPlacement.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.ObservableItems;

class PlacementTask implements Runnable {
  final ObservableItems place;
  final int index;
  final EdtPositionListener owner;

  PlacementTask(EdtPositionListener dispatcher, ObservableItems inPlace, int inIndex) {
    owner = dispatcher;
    place = inPlace;
    index = inIndex;
  }

  public void run() {
    owner.onPlacement(place, index);
  }
}
