/*
 * Session that accepts only feedback control types and drives the device through the fmz Session.
 * New functions default to on, which gives DCC frames of 29, or 17 when the setting is off.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.fmz.Session;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.model.ControlType;

public final class FmzSession extends BaseSession {

  public FmzSession(ControllerContext store) {
    super(store, true);
  }

  @Override
  public boolean accepts(ControlType message) {
    // Non-feedback messages are refused, unlike the base class, which accepts all of them.
    return message.isFeedbacks();
  }

  @Override
  public int frameLength(Protocol protocol) {
    return protocol.getType().isDcc() ? (isNewFunctions() ? 29 : 17) : 5;
  }

  @Override
  public ModelListener createDriver(DeviceIo deviceIo) {
    return new Session(deviceIo, this);
  }
}
