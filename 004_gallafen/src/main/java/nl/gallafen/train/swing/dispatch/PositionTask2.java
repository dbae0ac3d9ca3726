/*
 * Defers EdtPositionListener.onPointSet to the event dispatch thread. It stores the place, index
 * and color detail, then calls onPosition with them in the same order when run.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ObservableItems;

class PositionTask2 implements Runnable {
  final ObservableItems place;
  final int index;
  final AccessoryColor detail;
  final EdtPositionListener owner;

  PositionTask2(EdtPositionListener dispatcher, ObservableItems inPlace,
               int inIndex, AccessoryColor inDetail) {
    owner = dispatcher;
    place = inPlace;
    index = inIndex;
    detail = inDetail;
  }

  public void run() {
    owner.onPosition(place, index, detail);
  }
}
