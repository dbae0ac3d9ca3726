package nl.gallafen.train.bidib;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDecoderProvider;
import nl.gallafen.train.control.ControllerContext;
import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.util.ImmutableList;

/**
 * Offers the BiDiB nodes of an interface as the decoders of accessories, feedbacks and boosters.
 */
public final class BidibDecoderFactory extends AbstractDecoderProvider {

   /**
    * Returns null for control types that no BiDiB node serves, such as vehicles, so callers must
    * handle a missing provider.
    */
   public static final BidibDecoderFactory create(final ControlType type, final ControllerContext context) {
      if (type.isAccessories() || type.isFeedbacks() || type.isBoosters()) {
         return new BidibDecoderFactory(type, context.getController().getNodes());
      }
      return null;
   }

   private BidibDecoderFactory(final ControlType type, final ElementList registry) {
      super(type, registry);
   }

   @Override
   public ImmutableList getDecoderList(final BusProvider bus) {
      // Each control type offers the nodes of the matching kind.
      switch (decoder) {
         case ACCESSORIES:
            return nodeRegistry.filter((Predicate<TrainDescriptor>) d -> d.getType().isAccessory());
         case FEEDBACKS:
            return nodeRegistry.filter((Predicate<TrainDescriptor>) d -> d.getType().isFeedback());
         case BOOSTERS:
            return nodeRegistry.filter((Predicate<TrainDescriptor>) d -> d.getType().isBooster());
         default:
            return null;
      }
   }
}
