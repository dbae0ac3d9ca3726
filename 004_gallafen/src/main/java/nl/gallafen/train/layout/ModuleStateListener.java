/*
 * Forwards sensor events to a BlockController. A disable toggle goes to onFeedbackTriggered, a
 * change goes to handleFeedbackRoute, and a selection goes to onFeedbackRemoved.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.SwitchAdapter;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.Sensor;

public class ModuleStateListener extends SwitchAdapter {
  final BlockController module;
  
  public ModuleStateListener(final BlockController module) {
    this.module = module;
  }
  
  @Override
  public void onSwitchDisabled(final Sensor sensor, final boolean disabled) {
    module.onFeedbackTriggered(sensor, disabled);
  }

  @Override
  public void onSwitchChanged(final Sensor sensor, final ObjectRef eventId) {
    module.handleFeedbackRoute(sensor);
  }

  @Override
  public void onSwitchSelected(final Sensor sensor) {
    // Handle the block model as removed.
    module.onFeedbackRemoved(sensor);
  }

  /**
   * Generic item events take the same path as a selection, so the item must be a Sensor or the
   * cast throws ClassCastException.
   */
  @Override
  public void onEvent(final Configurable2 item) {
    // Delegate to the sensor variant.
    onSwitchSelected((Sensor) item);
  }

}
