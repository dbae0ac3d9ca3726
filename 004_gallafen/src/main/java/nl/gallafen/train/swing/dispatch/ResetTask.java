package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout2;

/**
 * Carries onCreated to the EDT as onReset.
 */
class ResetTask implements Runnable {
  final Layout2 train;
  final TrainEventDispatcher3 owner;

  ResetTask(TrainEventDispatcher3 dispatcher, Layout2 inTrain) {
    owner = dispatcher;
    train = inTrain;
  }

  public void run() {
    owner.onReset(train);
  }
}
