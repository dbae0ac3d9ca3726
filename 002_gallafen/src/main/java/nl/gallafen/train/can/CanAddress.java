/*
 * Packs a CAN board id and a channel into one Identifier, reads them back and formats them for
 * display. As a decoder provider it lists booster nodes, or feedback nodes on the CAN S88 bus,
 * from the controller's node registry; create builds an instance only for booster or feedback
 * types.
 */
package nl.gallafen.train.can;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDecoderProvider;
import nl.gallafen.train.control.ControllerContext;
import nl.gallafen.train.control.DecoderHelper;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;

public final class CanAddress extends AbstractDecoderProvider {

  /**
   * The board goes above bit 16 and the channel in the low bits, so uid 0x12 with channel 5 gives
   * 0x120005; the channel is OR'd in unmasked, so only values up to 0xFFFF keep the board bits
   * intact.
   */
  public static final Identifier createAddress(long uid, int channel) {
    return Identifier.of(uid << 16 | channel);
  }

  public static final int getBoard(Identifier address) {
    return address.getShiftedInt(16);
  }

  public static final int getChannel(Identifier address) {
    return address.getShortAt(0);
  }

  public static String toDisplayString(Identifier address) {
    int board = getBoard(address);
    int offset = getChannel(address);
    // The board goes through Codec.toHexPadded with a 0x prefix and the channel is printed in
    // decimal.
    return Codec.toHexPadded(board, 4, "0x") + " + " + offset;
  }

  public static final CanAddress create(ControlType type, ControllerContext context) {
    if (type.isBoosters() || type.isFeedbacks()) {
      return new CanAddress(type, context.getController().getNodes());
    }
    // Any other type gets null, which CanBus.getProvider passes on to its own caller.
    return null;
  }

  private static final DecoderHelper FORMATTER = new CanAddressFormatter();

  private CanAddress(ControlType type, ElementList registry) {
    super(type, registry);
  }

  @Override
  public ImmutableList getDecoderList(BusProvider bus) {
    // Stays null for FEEDBACKS on any bus other than CAN_S88, and for any other decoder value.
    ImmutableList result = null;
    switch (decoder) {
      case BOOSTERS:
        result = nodeRegistry.filter((Predicate<TrainDescriptor>) b -> b.getType().isBooster());
        break;
      case FEEDBACKS:
        if (bus == FeedbackDevice.CAN_S88) {
          result = nodeRegistry.filter((Predicate<TrainDescriptor>) b -> b.getType().isFeedback());
        }
        break;
    }
    return result;
  }

  @Override
  public DecoderHelper getHelper() {
    return FORMATTER;
  }
}
