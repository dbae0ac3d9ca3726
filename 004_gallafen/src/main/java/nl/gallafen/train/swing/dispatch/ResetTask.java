/*
 * Created by TrainEventDispatcher3.onCreated off the event dispatch thread. run calls onReset with
 * the stored layout.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout2;

class ResetTask implements Runnable {
  final Layout2 layout;
  final TrainEventDispatcher3 owner;

  ResetTask(TrainEventDispatcher3 dispatcher, Layout2 inLayout) {
    owner = dispatcher;
    layout = inLayout;
  }

  public void run() {
    owner.onReset(layout);
  }
}
