package nl.gallafen.train.item;

import java.util.Set;

import nl.gallafen.train.model.Layout;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;

/** Public model of the switchboard application and its contents.
 */
public interface Switchboard extends Listener {

  /** Terminate all running actions, then clear all internal state.
   */
  void reset();
    
  /**
   * Returns the domain layout behind this board.
   */
  Layout getModel();

  ImmutableList getItems();
  void setItems(ImmutableList newItems);
  
  /** Obtain the install value listeners of the item model.
   * @return Install listeners of the UI.
   */
  Set getListeners();
  
  Look getLook();
  void setLook(Look newLook);

  /** Viewport position to show when the board becomes active.
   * @return Viewport value stored in the model.
   */
  FlagSet getViewport();
  
  /** Set the viewport value to store in the model.
   * @param newViewport New display value.
   */
  void setViewport(FlagSet newViewport);

  /**
   * Listeners are notified of changes, additions and removals of items.
   */
  void addListener(LayoutListener listener);
  void removeListener(LayoutListener listener);
}
