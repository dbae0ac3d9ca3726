/*
 * Builds layout devices for the model context by handing each request to the target it names.
 * Controllers become ControllerHolder objects, signal bits and types go to the BitTarget, and drop
 * attributes go to the DropTarget.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.devices.Controller;
import nl.gallafen.train.control.ControllerHolder;
import nl.gallafen.train.devices.ControllerType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.SignalType;

/**
 * Creates signals.
 */
public final class DefaultSignalFactory extends AbstractDeviceFactory {

  public DefaultSignalFactory(final ModelContext as) {
    super(as);
  }

  @Override
  public Controller createController(final String address, final String layoutName, final ControllerType ii, final boolean throttle) {
    // A new holder is made on every call, so two calls with the same address give two distinct
    // controllers.
    return new ControllerHolder(address, layoutName, ii, throttle);
  }

  @Override
  public void connectBit(final BitTarget m, final int bit, final AccessoryColor color, final boolean connect) {
    // The connect flag is passed through unchanged, so the target decides whether the bit is set
    // or removed.
    m.setBit(bit, color, connect);
  }

  @Override
  public void assignType(final BitTarget m, final int start, final SignalType info) {
    m.setType(start, info);
  }

  @Override
  public void releaseType(final BitTarget connectable, final int bit, final SignalType signalType) {
  }

  @Override
  public void clearBit(final BitTarget connectable, final int bit, final AccessoryColor color) {
  }

  @Override
  public void setDrop(final DropTarget connectable, final int drop, final Attribute state) {
    // The attribute is stored on the drop index given, and the index is not range-checked here.
    connectable.setAttribute(drop, state);
  }

  @Override
  public void clearDrop(final DropTarget connectable, final int drop) {
  }

}
