/*
 * Concrete SwitchListener2 with an empty onSwitchChange. The generic dispatch overloads cast the
 * source to Junction, then send keyed data to onSwitchWithData and keyless events to
 * onSwitchEvent, and both of those hooks are empty.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.JunctionData;
import nl.gallafen.train.model.PropertyKind;

/**
 * No-op adapter for {@link SwitchListener2}. Subclasses override only what they need.
 */
public class AbstractSwitchAdapter implements SwitchListener2 {

  @Override
  public void onSwitchChange(Junction junction) {
  }

  public void onSwitchWithData(Junction junction, JunctionData key, Object value) {
    // No-op by default
  }

  public void onSwitchEvent(Junction junction) {
  }

  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    // The key must be a JunctionData, or the cast throws ClassCastException.
    onSwitchWithData((Junction) source, (JunctionData) key, value);
  }

  @Override
  public void dispatch(Item2 source) {
    onSwitchEvent((Junction) source);
  }
}
