/*
 * Base for controllers that keep their own listener list and reach the shared train context,
 * client handler and info server through the ContextProvider given at construction. The getters
 * that go through the context return null when the provider has no context. stop() clears the
 * listener list, so listeners added before a stop are gone after it and must be added again.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Controller;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.path.ReservationManager;
import nl.gallafen.util.ListenerList;

public abstract class AbstractComponent implements Controller {
  private final ListenerList eventBus = ListenerList.create();
  private final ContextProvider owner;

  protected AbstractComponent(ContextProvider owner) {
    this.owner = owner;
  }

  @Override
  public void start() {

  }

  @Override
  public void stop() {
    this.eventBus.clear();
  }

  @Override
  public final TrainContext getControllerState() {
    return owner.getTrackInfo();
  }

  /**
   * The device registry comes from the provider's current context on every call, so it follows the
   * context if the provider swaps it.
   */
  protected final DeviceRegistry getSessionSettings() {
    TrainContext f = getControllerState();
    return f != null ?
        f.getDeviceRegistry() : null;
  }

  @Override
  public Scheduler getTrack() {
    TrainContext f = getControllerState();
    return f != null ?
        f.getDecoderSettings().getLayout() : null;
  }

  public final ReservationManager getSessionBus() {
    TrainContext f = getControllerState();
    return f != null ?
        f.getReservationManager() : null;
  }

  protected final ClientHandler getTrainSettings() {
    return owner.getController();
  }

  protected final InfoServer getCarSettings() {
    return owner.getState();
  }

  @Override
  public final void addListener(Listener listener) {
    eventBus.add(listener);
  }

  @Override
  public final void removeListener(Listener listener) {
    this.eventBus.remove(listener);
  }

  /**
   * Runs the consumer on each listener through the list's forEach; forEachListenerAsync goes
   * through forEachAsync instead.
   */
  protected final void forEachListener(Consumer fc) {
    this.eventBus.forEach(fc);
  }

  protected final void forEachListenerAsync(Consumer fc) {
    this.eventBus.forEachAsync(fc);
  }
}
