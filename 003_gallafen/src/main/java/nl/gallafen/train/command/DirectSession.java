/*
 * Session base whose capabilities allow CV byte reads as well as writes. Its DCC frame length
 * grows from 17 to 29 when new functions are on, and its frame size is taken from the protocol's
 * address.
 */
package nl.gallafen.train.command;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ElementType;

public abstract class DirectSession extends BaseSession {

  private static final Capabilities flags = Capabilities.ofMain(
      1024, true, CvMode.WRITE_BYTE, CvMode.READ_BYTE);

  public DirectSession(ControllerContext store) {
    // Uses an interval of 50 instead of DEFAULT_INTERVAL, with new functions off by default.
    super(store, 50, false);
  }

  protected DirectSession(ControllerContext store, int interval, boolean newFunctions) {
    super(store, interval, newFunctions);
  }

  @Override
  public int frameLength(Protocol protocol) {
    return protocol.getType().isDcc() ? (isNewFunctions() ? 29 : 17) : 5;
  }

  @Override
  public final int frameSize(Protocol protocol) {
    return protocol.getAddress();
  }

  @Override
  public final Capabilities getFlags() {
    return flags;
  }

  @Override
  public final ImmutableList getObjects(ElementType type) {
    // Returns the same EMPTY list for every element type.
    return EMPTY;
  }
}
