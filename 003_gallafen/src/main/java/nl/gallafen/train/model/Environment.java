package nl.gallafen.train.model;

/**
 * Services an action uses while it executes.
 */
public interface Environment {

  boolean isConnected();
  void setSlot(int slot);
  Layout getClock();
  void schedule(Runnable task, int delay);

  /**
   * Postpones the next action by at least the given number of milliseconds.
   */
  void delay(int millis);
  Event findHandle(Class<?> cls);
  Event bindHandle(Event handle, Class<?> cls);
  void unbindHandle(Event handle, Class<?> cls);

  /**
   * @return the item of the given class that the reference stands for now, or null
   */
  Object find(Object ref, Class<?> cls);

  /**
   * @return the item of the given class that the action runs for, or null
   */
  Object find(Class<?> cls);

  /**
   * Same as {@link #find(Object, Class)}.
   */
  default Object resolve(Object ref, Class<?> cls) {
    return find(ref, cls);
  }

  /**
   * @return the controller that runs the action
   */
  ControlHandler getOwner();
}
