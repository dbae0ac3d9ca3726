package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout2;

/**
 * Carries onRemoved to the EDT as onStop.
 */
class StopTask2 implements Runnable {
  final Layout2 train;
  final TrainEventDispatcher3 owner;

  StopTask2(TrainEventDispatcher3 dispatcher, Layout2 inTrain) {
    owner = dispatcher;
    train = inTrain;
  }

  public void run() {
    owner.onStop(train);
  }
}
