/*
 * Holds the layout, signal and property from TrainEventDispatcher3.onChanged so that onRoute can
 * run later on the event dispatch thread. The changed value itself is neither stored nor passed
 * on.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

class RouteTask3 implements Runnable {
  final Layout2 layout;
  final Signal signal;
  final ObjectProperty property;
  final TrainEventDispatcher3 owner;

  RouteTask3(TrainEventDispatcher3 dispatcher, Layout2 inLayout, Signal inSignal, ObjectProperty inProperty) {
    owner = dispatcher;
    layout = inLayout;
    signal = inSignal;
    property = inProperty;
  }

  public void run() {
    owner.onRoute(layout, signal, property);
  }
}
