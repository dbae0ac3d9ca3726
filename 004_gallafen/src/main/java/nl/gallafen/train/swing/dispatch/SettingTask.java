package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Carries a changed block setting to the EDT; the value is not carried, so the handler reads it
 * from the block.
 */
class SettingTask implements Runnable {
  final BlockController controller;
  final LayoutBlock item;
  final PropertyKey2 key;
  final EdtSwitchListener2 owner;

  SettingTask(EdtSwitchListener2 listener, BlockController inController, LayoutBlock inItem, PropertyKey2 inKey) {
    owner = listener;
    controller = inController;
    item = inItem;
    key = inKey;
  }

  /**
   * Runs on the EDT through invokeLater.
   */
  public void run() {
    owner.onSetting(controller, item, key);
  }
}
