package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.VehicleListener;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Vehicle events are delivered on the event dispatch thread; onIdle and onVehicleStopped are
 * ignored unless overridden.
 */
public abstract class EdtSwitchListener2 implements VehicleListener {
  public void onVehicleEntered(BlockController train, LayoutBlock event) {
    if (SwingUtilities.isEventDispatchThread())
      onSwitch(train, event);
    else
      SwingUtilities.invokeLater(new SwitchTask(this, train, event));
  }

  public void onVehicleLeft(BlockController train, LayoutBlock event) {
    if (SwingUtilities.isEventDispatchThread())
      onRelease(train, event);
    else
      SwingUtilities.invokeLater(new ReleaseTask(this, train, event));
  }

  /**
   * Deliberately empty: idle notifications never reach a handler here.
   */
  public void onIdle(BlockController train, LayoutBlock event) {}

  /**
   * Creation is forwarded to onClose.
   */
  public void onVehicleCreated(BlockController train) {
    if (SwingUtilities.isEventDispatchThread())
      onClose(train);
    else
      SwingUtilities.invokeLater(new CloseTask(this, train));
  }

  /**
   * Only the key is passed on; the value argument is dropped, so onSetting must read it itself.
   */
  public void onVehicleUpdated(BlockController train, LayoutBlock event,  PropertyKey2 key, Object value) {
    if (SwingUtilities.isEventDispatchThread())
      onSetting(train, event, key);
    else
      SwingUtilities.invokeLater(new SettingTask(this, train, event, key));

  }
  /**
   * Deliberately empty: stop notifications and their reservation are not dispatched.
   */
  public void onVehicleStopped(BlockController train, LayoutBlock event,  LocationReservation value) {}

  protected abstract void onSwitch(BlockController train, LayoutBlock event);

  protected abstract void onRelease(BlockController train, LayoutBlock event);

  protected abstract void onClose(BlockController train);

  protected abstract void onSetting(BlockController train, LayoutBlock event, PropertyKey2 route);
}
