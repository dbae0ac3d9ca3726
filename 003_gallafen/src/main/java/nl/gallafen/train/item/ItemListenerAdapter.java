package nl.gallafen.train.item;

/** Adapter base-class for switchboard listeners.
 */
public abstract class ItemListenerAdapter implements LayoutListener {
  /** Item value changed.
   * @param switchboard Switchboard that sent the event.
   */
  @Override
  public void onEvent(Switchboard switchboard) {
    // a deriving class may override this method
  }

  /** Item added.
   * @param switchboard Switchboard that sent the event.
   */
  @Override
  public void onAdd(Switchboard switchboard) {
    // a deriving class may override this method
  }

  /** Item removed.
   * @param switchboard Switchboard that sent the event.
   */
  @Override
  public void onRemove(Switchboard switchboard) {
    // a deriving class may override this method
  }
}
