package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;

/**
 * Carries a left block to the EDT; the references are the ones captured when the event was
 * queued.
 */
class ReleaseTask implements Runnable {
  final BlockController controller;
  final LayoutBlock item;
  final EdtSwitchListener2 owner;

  ReleaseTask(EdtSwitchListener2 listener, BlockController inController, LayoutBlock inItem) {
    owner = listener;
    controller = inController;
    item = inItem;
  }

  /**
   * Runs on the EDT through invokeLater.
   */
  public void run() {
    owner.onRelease(controller, item);
  }
}
