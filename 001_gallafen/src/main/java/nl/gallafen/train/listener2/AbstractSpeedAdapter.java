/*
 * No-op MotionListener on top of BlockListenerAdapter: the begin, end and speed callbacks do
 * nothing. Both dispatch overloads cast the source to Locomotive and route it to the empty
 * onSpeedWithData or onSpeedStop hooks.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.PropertyName;

/**
 * No-op adapter for {@link MotionListener}. Subclasses override only what they need.
 *
 */
public abstract class AbstractSpeedAdapter extends BlockListenerAdapter implements MotionListener {

  @Override
  public void onMotionBegin(Locomotive locomotive) {
  }

  @Override
  public void onMotionEnd(Locomotive locomotive) {
  }

  @Override
  public void onMotionSpeed(Locomotive locomotive, float speed) {
  }

  public void onSpeedWithData(Locomotive locomotive, PropertyName name, Object value) {
  }

  public void onSpeedStop(Locomotive locomotive) {
  }

  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    // The key must be a PropertyName, otherwise the cast throws ClassCastException.
    onSpeedWithData((Locomotive) source, (PropertyName) key, value);
  }

  @Override
  public void dispatch(Item2 source) {
    onSpeedStop((Locomotive) source);
  }
}
