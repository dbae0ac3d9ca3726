/*
 * Created by TrainEventDispatcher3.onRemoved off the event dispatch thread. run calls onStop with
 * the stored layout.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout2;

class StopTask2 implements Runnable {
  final Layout2 layout;
  final TrainEventDispatcher3 owner;

  StopTask2(TrainEventDispatcher3 dispatcher, Layout2 inLayout) {
    owner = dispatcher;
    layout = inLayout;
  }

  public void run() {
    owner.onStop(layout);
  }
}
