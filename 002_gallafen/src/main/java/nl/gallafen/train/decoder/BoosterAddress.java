/*
 * Lists booster decoders and formats booster addresses. An address Identifier packs a high part
 * shifted left 8 bits over a low byte. formatAddress turns that into display text, which the
 * shared describer uses to name nodes. create builds a provider only for booster control types,
 * and getDecoderList filters the node registry down to descriptors whose type is a booster.
 */
package nl.gallafen.train.decoder;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDecoderProvider;
import nl.gallafen.train.control.ControllerContext;
import nl.gallafen.train.control.DecoderHelper;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;

public final class BoosterAddress extends AbstractDecoderProvider {

    /**
     * low is ORed in without masking, so it must fit in 0..255 or it runs into the high bits; for
     * example high 0x12 and low 3 give 0x1203.
     */
    public static final Identifier createAddress(int high, int low) {
        return Identifier.of((high << 8) | low);
    }

    public static final int getAddressHigh(Identifier id) {
        return id.getShortAt(8);
    }

    public static final int getAddressLow(Identifier id) {
        return id.getByteAt(0);
    }

    public static String formatAddress(Identifier id) {
        int high = getAddressHigh(id);
        int low = getAddressLow(id);
        String text = Codec.toHexPadded(high, 2, "0x");
        // The decimal low part is appended after a dash only when it is nonzero, so high 0x12 with
        // low 3 gives "0x12-3" and with low 0 gives just "0x12".
        return low != 0 ? text + "-" + low : text;
    }

    /**
     * Returns null for any type that is not a booster type, so callers must check the result
     * before using it.
     */
    public static final BoosterAddress create(ControlType type, ControllerContext context) {
        return type.isBoosters() ? new BoosterAddress(type, context.getController().getNodes())
                : null;
    }

    /**
     * One describer instance is shared by every provider, since it holds no state of its own.
     */
    private static final DecoderHelper DESCRIPTOR = new BoosterAddressDescriber();

    private BoosterAddress(ControlType type, ElementList nodeRegistry) {
        super(type, nodeRegistry);
    }

    @Override
    public ImmutableList getDecoderList(BusProvider bus) {
        ImmutableList result = null;
        // Only BOOSTERS produces a list; any other decoder type leaves result null and the method
        // returns null.
        switch (decoder) {
            case BOOSTERS:
                result = nodeRegistry.filter(
                        (Predicate<TrainDescriptor>) descriptor -> descriptor.getType().isBooster());
                break;
        }
        return result;
    }

    @Override
    public DecoderHelper getHelper() {
        return DESCRIPTOR;
    }

}
