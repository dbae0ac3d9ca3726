package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.BlockController;

/**
 * Carries a creation notice to the EDT; the reference is the one captured when the event was
 * queued.
 */
class CloseTask implements Runnable {
  final BlockController controller;
  final EdtSwitchListener2 owner;

  CloseTask(EdtSwitchListener2 listener, BlockController inController) {
    owner = listener;
    controller = inController;
  }

  /**
   * Runs on the EDT through invokeLater.
   */
  public void run() {
    owner.onClose(controller);
  }
}
