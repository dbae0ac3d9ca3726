/*
 * Ends a delayed accessory output. AccessoryModule.setItemStateWithOutput shows the target state
 * first, then schedules this task, and run calls clearItemState after the delay.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

class StateChangeTask implements Runnable {
  final Signal accessory;
  final State state;
  
  final AccessoryModule module;
  
  StateChangeTask(final AccessoryModule module, final Signal acc, final State state) {
    this.module = module;
    accessory = acc;
    this.state = state;
  }

  public void run() {
    // Delegate the call to clear the state.
    module.clearItemState(accessory, state);
  }
}
