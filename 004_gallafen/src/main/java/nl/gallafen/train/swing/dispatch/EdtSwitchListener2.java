/*
 * Forwards vehicle events to subclasses on the Swing event dispatch thread. Entered, left, created
 * and updated events run onSwitch, onRelease, onClose and onSetting at once when already on that
 * thread. Otherwise they queue a SwitchTask, ReleaseTask, CloseTask or SettingTask with the same
 * arguments. Idle and stopped events are accepted but do nothing.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.VehicleListener;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.PropertyKey2;

public abstract class EdtSwitchListener2 implements VehicleListener {
  public void onVehicleEntered(BlockController controller, LayoutBlock item) {
    if (SwingUtilities.isEventDispatchThread())
      onSwitch(controller, item);
    else
      SwingUtilities.invokeLater(new SwitchTask(this, controller, item));
  }

  public void onVehicleLeft(BlockController controller, LayoutBlock item) {
    if (SwingUtilities.isEventDispatchThread())
      onRelease(controller, item);
    else
      SwingUtilities.invokeLater(new ReleaseTask(this, controller, item));
  }

  /**
   * Idle events are dropped here: they are neither handled nor queued.
   */
  public void onIdle(BlockController controller, LayoutBlock item) {}

  public void onVehicleCreated(BlockController controller) {
    if (SwingUtilities.isEventDispatchThread())
      onClose(controller);
    else
      SwingUtilities.invokeLater(new CloseTask(this, controller));
  }

  /**
   * The value argument is not passed on, so onSetting receives only the controller, item and key.
   */
  public void onVehicleUpdated(BlockController controller, LayoutBlock item,  PropertyKey2 key, Object value) {
    if (SwingUtilities.isEventDispatchThread())
      onSetting(controller, item, key);
    else
      SwingUtilities.invokeLater(new SettingTask(this, controller, item, key));

  }
  /**
   * Stopped events and their reservation are ignored.
   */
  public void onVehicleStopped(BlockController controller, LayoutBlock item,  LocationReservation value) {}

  protected abstract void onSwitch(BlockController controller, LayoutBlock item);

  protected abstract void onRelease(BlockController controller, LayoutBlock item);

  protected abstract void onClose(BlockController controller);

  protected abstract void onSetting(BlockController controller, LayoutBlock item, PropertyKey2 key);
}
