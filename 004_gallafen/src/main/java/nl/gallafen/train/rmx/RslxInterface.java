/*
 * Feedback-channel interface whose only addition to AbstractFeedbackChannel is reporting
 * InterfaceType.RSLX; the handler goes unchanged to the base constructor.
 */
package nl.gallafen.train.rmx;

import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.extslx.AbstractFeedbackChannel;
import nl.gallafen.train.model.ControlHandler;

/**
 * Schnittstelle zur RSLX-Zentrale.
 * 
 */
public final class RslxInterface extends AbstractFeedbackChannel {

  /**
   * Erzeugt die Schnittstelle.
   * 
   * @param handler
   *            Steuerung
   */
  public RslxInterface(final ControlHandler handler) {
    super(handler);
  }

  public InterfaceType getInterfaceType() {
    return InterfaceType.RSLX;
  }
}
