package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Services an action uses while it executes.
 */
public interface Environment {

  boolean isConnected();

  /**
   * Postpones the next action by at least the given number of milliseconds.
   */
  void delay(int slot);
  TrainContext getLayout();
  void schedule(Runnable task, int delay);

  /**
   * @return the item of the given class that the action runs for, or null
   */
  ResourceItem find(Class<?> cls);

  /**
   * @return the item of the given class that the reference stands for now, or null
   */
  Object find(Object handle, Class<?> cls);
  void bind(ResourceItem handle, Class<?> cls);

  /**
   * @return the controller that runs the action
   */
  ControlHandler getOwner();
}
