/*
 * Carries a layout and a signal captured off the Swing event dispatch thread and, when run there,
 * hands them to the dispatcher's onArrival.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;

class ArrivalTask implements Runnable {
  final Layout2 layout;
  final Signal signal;
  final TrainEventDispatcher3 owner;

  ArrivalTask(TrainEventDispatcher3 dispatcher, Layout2 inLayout, Signal inSignal) {
    owner = dispatcher;
    layout = inLayout;
    signal = inSignal;
  }

  public void run() {
    owner.onArrival(layout, signal);
  }
}
