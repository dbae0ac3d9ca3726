/*
 * Queued by EdtRouteListener.onPassed when it is called off the event dispatch thread. run
 * forwards the captured signal and state to onChange.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Signal;

class ChangeTask implements Runnable {
  final Signal event;
  final State state;
  final EdtRouteListener owner;

  ChangeTask(EdtRouteListener dispatcher, Signal inEvent, State inState) {
    owner = dispatcher;
    event = inEvent;
    state = inState;
  }

  public void run() {
    owner.onChange(event, state);
  }
}
