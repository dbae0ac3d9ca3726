/*
 * Base context for speed devices that reports no control type as supported; the check is final, so
 * subclasses cannot widen it.
 */
package nl.gallafen.train.speed;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.model.ControlType;

public abstract class SpeedContext extends AbstractInterface {

  protected SpeedContext(CommandStationContext context) {
    super(context);
  }

  @Override
  public final boolean isSupported(ControlType type) {
    return false;
  }
}
