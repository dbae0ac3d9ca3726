/*
 * Defers onDeparture to the event dispatch thread. TrainEventDispatcher3.onLeft builds one with
 * the layout and signal when it is called from another thread.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;

class DepartureTask implements Runnable {
  final Layout2 layout;
  final Signal signal;
  final TrainEventDispatcher3 owner;

  DepartureTask(TrainEventDispatcher3 dispatcher, Layout2 inLayout, Signal inSignal) {
    owner = dispatcher;
    layout = inLayout;
    signal = inSignal;
  }

  public void run() {
    owner.onDeparture(layout, signal);
  }
}
