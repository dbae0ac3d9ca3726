/*
 * Concrete LinkRemovalListener with an empty onRemoved. Its dispatch overloads cast the source to
 * Signal and hand it to empty hooks for subclasses.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalData;

public class AbstractSignalChangeAdapter implements LinkRemovalListener {

  public void onSignalWithData(Signal signal, SignalData key, Object value) {
    // No-op by default
  }

  @Override
  public void onRemoved(Signal locator) {
  }

  public void onSignalStart(Signal signal) {
  }

  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    // Also casts key to SignalData, so any other kind throws ClassCastException.
    onSignalWithData((Signal) source, (SignalData) key, value);
  }

  @Override
  public void dispatch(Item2 source) {
    onSignalStart((Signal) source);
  }
}
