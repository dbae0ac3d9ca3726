/*
 * Packs a booster id and a sub address into one model DeviceAddress, splits it again and renders
 * it as text. DeviceAddressNames uses formatName for display, and FeedbackStation gets its
 * protocol handler from create, which builds this describer only for booster control types.
 */
package nl.gallafen.train.xpressnet;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDescriber;
import nl.gallafen.train.control.Controllable;
import nl.gallafen.train.control.MessageAccessor;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Node;
import nl.gallafen.util.ByteCodecs;
import nl.gallafen.util.ImmutableList;

public final class DeviceAddress extends AbstractDescriber {

  /**
   * The booster id is shifted above bit 8 and the sub address is OR-ed into the low bits, so
   * of(0x12, 3) gives 0x1203; a sub address of 256 or more would overlap the booster id.
   */
  public static final nl.gallafen.train.model.DeviceAddress of(int boosterId, int subAddress) {
    return nl.gallafen.train.model.DeviceAddress.of((boosterId << 8) | subAddress);
  }

  public static final int getBoosterId(nl.gallafen.train.model.DeviceAddress address) {
    return address.shiftRight(8);
  }

  public static final int getSubAddress(nl.gallafen.train.model.DeviceAddress address) {
    return address.getPart(0);
  }

  public static String formatName(nl.gallafen.train.model.DeviceAddress address) {
    int boosterId = getBoosterId(address);
    int subAddress = getSubAddress(address);
    String result = ByteCodecs.toPrefixedHex(boosterId, 2, "0x");
    // A zero sub address is left out, so only the hex booster id appears; otherwise a dash and the
    // decimal sub address follow.
    if (subAddress == 0) {
      return result;
    }
    return result + "-" + subAddress;
  }

  public static final DeviceAddress create(ControlType type,
      Controllable controller) {
    // Other control types get null, so callers must check the result.
    if (type.isBoosters()) {
      return new DeviceAddress(type,
          controller.getDevice().getNodes());
    }
    return null;
  }

  private static final MessageAccessor nameMapper = new DeviceAddressNames();


  private DeviceAddress(ControlType type, NodeList nodes) {
    super(type, nodes);
  }

  @Override
  public ImmutableList select(Object selector) {
    ImmutableList selection = null;
    switch (context) {
      case BOOSTERS:
        selection = settings.filter(
            (Predicate<Node>) entry -> entry.getKind().isBooster());
        break;
    }
    return selection;
  }

  @Override
  public MessageAccessor getFormat() {
    return nameMapper;
  }
}
