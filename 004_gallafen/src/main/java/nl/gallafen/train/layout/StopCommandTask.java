package nl.gallafen.train.layout;

import nl.gallafen.train.model.LocationReservation;

class StopCommandTask implements Runnable {
  final BlockController module;
  final BlockAspect command;
  final LocationReservation locomotive;
  
  StopCommandTask(final BlockController module, final BlockAspect cmd, final LocationReservation loc) {
    this.module = module;
    command = cmd;
    locomotive = loc;
  }

  /**
   * Applies the action first; on STOP, a brake check is marked when the locomotive is not at its
   * feedback, then the speed is applied again.
   */
  public void run() {
    module.setAction(command);

    // On stop, check whether the locomotive is at the feedback.
    if (command == BlockAspect.STOP && !module.isLocAtFeedback(locomotive)) 
      module.markBrakeCheck();

    // Delegate the call to reapply the speed.
    module.applySpeedFor(locomotive, command);
  }
}
