package nl.gallafen.train.item;

/** Listener for switchboard events.
 */
@FunctionalInterface
public interface LayoutListener {
  /** Item value changed.
   * @param switchboard Switchboard that sent the event.
   */
  void onEvent(Switchboard switchboard);
  
  
  /** Item added.
   * @param switchboard Switchboard that sent the event.
   */
  default void onAdd(Switchboard switchboard) {
    // a deriving class may override this method
  }
  
  /** Item removed.
   * @param switchboard Switchboard that sent the event.
   */
  default void onRemove(Switchboard switchboard) {
    // a deriving class may override this method
  }
}
