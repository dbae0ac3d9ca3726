/*
 * Adapts SignalListener2 block events so that subclasses handle them on the Swing event dispatch
 * thread. Occupied and cleared events are cast to the block and state types and routed to
 * onAspectChanged and onAspectReset. Those methods call onBlock or onUnblock directly when already
 * on that thread. Otherwise they queue a BlockTask or UnblockTask with invokeLater.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SignalListener2;
import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.Valued;
import nl.gallafen.train.layout.AccessoryModuleManager;

public abstract class EdtBlockListener2 implements SignalListener2 {
  public void onAspectChanged(AccessoryModuleManager block, ObservableItems state) {
    if (SwingUtilities.isEventDispatchThread())
      onBlock(block, state);
    else
      SwingUtilities.invokeLater(new BlockTask(this, block, state));
  }

  public void onAspectReset(AccessoryModuleManager block, ObservableItems state) {
    if (SwingUtilities.isEventDispatchThread())
      onUnblock(block, state);
    else
      SwingUtilities.invokeLater(new UnblockTask(this, block, state));
  }

  protected abstract void onBlock(AccessoryModuleManager block, ObservableItems state);

  protected abstract void onUnblock(AccessoryModuleManager block, ObservableItems state);


  /**
   * Both casts run on the calling thread, before any hand-off. They throw ClassCastException there
   * if the event carries other types.
   */
  public void onBlockCleared(Valued valued, Range range) {
    onAspectReset((AccessoryModuleManager) valued, (ObservableItems) range);
  }

  public void onBlockOccupied(Valued valued, Range range) {
    onAspectChanged((AccessoryModuleManager) valued, (ObservableItems) range);
  }
}
