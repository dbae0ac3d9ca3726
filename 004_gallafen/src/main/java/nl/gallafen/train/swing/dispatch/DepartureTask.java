package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;

/**
 * Carries a departure to the EDT with the arguments captured at queue time.
 */
class DepartureTask implements Runnable {
  final Layout2 train;
  final Signal event;
  final TrainEventDispatcher3 owner;

  DepartureTask(TrainEventDispatcher3 dispatcher, Layout2 inTrain, Signal inEvent) {
    owner = dispatcher;
    train = inTrain;
    event = inEvent;
  }

  public void run() {
    owner.onDeparture(train, event);
  }
}
