/*
 * Holds a block and its state so EdtBlockListener2 can defer onBlock to the Swing event dispatch
 * thread through invokeLater. run passes both fields on unchanged.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.layout.AccessoryModuleManager;

class BlockTask implements Runnable {
  final AccessoryModuleManager block;
  final ObservableItems state;
  final EdtBlockListener2 owner;

  BlockTask(EdtBlockListener2 dispatcher, AccessoryModuleManager inBlock, ObservableItems inState) {
    owner = dispatcher;
    block = inBlock;
    state = inState;
  }

  public void run() {
    owner.onBlock(block, state);
  }
}
