package nl.gallafen.train.model;

/**
 * Services an action uses while it executes.
 */
public interface Environment {

  boolean isConnected();
  void setSlot(int slot);
  Layout getClock();
  void schedule(Runnable task, int delay);
  Event findHandle(Class<?> cls);
  Event bindHandle(Event handle, Class<?> cls);
  void unbindHandle(Event handle, Class<?> cls);
}
