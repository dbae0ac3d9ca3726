package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.*;
import nl.gallafen.train.listener2.*;

final class TrainSelector extends ListItem implements RouteView {

  /** The monitored state source. */
  private Turnout signal;

  /** Listener on the car. */
  private final LocationListener trainListener;

  /** Listener on the monitored state source. */
  private final StateSourceListener signalListener;

  final ItemListPanel owner;

  /**
   * Create a new TrainSelector for the given car.
   */
  public TrainSelector(ItemListPanel owner,
          Accessory2 trainProperties, TimeInterval interval) {
    super(owner, new TrainElement(trainProperties), interval);
    this.owner = owner;
    trainListener = new TrainSelectorTrainListener(this, owner);
    signalListener = new TrainSelectorSignalListener(this, owner);
    trainProperties.addListener(trainListener);
    // The source is set last, after both listeners exist, because setSignal registers
    // signalListener on it and triggers an action.
    setSignal(trainProperties.getPlacement().getLane());
  }

  /**
   * Release all cross-references except the train itself.
   */
  @Override
  public void release() {
    // The train listener is removed outside the lock; only the source swap is guarded.
    getTrain().removeListener(trainListener);
    synchronized (this) {
      if (signal != null) {
        signal.removeListener(signalListener);
        signal = null;
      }
    }
  }

  /**
   * @return the car of this row.
   */
  Accessory2 getTrain() {
    return ((TrainElement) getItem()).getTrain();
  }

  /**
   * @return whether the given car is the car of this row.
   */
  boolean isFor(Accessory2 car) {
    return getTrain() == car;
  }

  /**
   * @return where the car of this row stands, or {@code null} when it has no place yet.
   */
  @Override
  public Location getLocation() {
    return getTrain().getLocation();
  }

  @Override
  public synchronized Turnout getOwner() {
    return signal;
  }

  /**
   * Shows the row of the car anew, after the car or its monitored state source changed.
   */
  void invokeAction() {
    refresh();
  }

  /**
   * Update the signal to a new value.
   */
  void setSignal(Turnout sig) {
    // The action runs outside the lock so that listener code called from it cannot hold this
    // monitor.
    boolean changed;
    synchronized (this) {
      // Setting the same source again, null included, re-registers nothing and triggers no action.
      changed = this.signal != sig;
      if (changed) {
        if (this.signal != null) {
          this.signal.removeListener(signalListener);
        }
        this.signal = sig;
        if (sig != null) {
          sig.addListener(signalListener);
        }
      }
    }
    if (changed) {
      invokeAction();
    }
  }
}
