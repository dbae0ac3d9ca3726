/*
 * A Runnable that releases one locomotive at its BlockController when run. If releaseLoc returns
 * false, it marks a brake check instead.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Locomotive2;

public class DeferredCheckTask implements Runnable {
  final Locomotive2 track;
  
  final BlockController module;
  
  public DeferredCheckTask(final BlockController module, final Locomotive2 loc) {
    this.module = module;
    track = loc;
  }

  public void run() {
    // Delegate the call to execute the check immediately.
    if (!module.releaseLoc(track)) module.markBrakeCheck();
  }
}
