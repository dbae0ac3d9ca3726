/*
 * Serves the accessory decoders from the controller's node list as the decoder source for an
 * Art-Net accessory control type.
 */
package nl.gallafen.train.artnet;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDecoderProvider;
import nl.gallafen.train.control.ControllerContext;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.util.ImmutableList;

public final class ArtNetFilter extends AbstractDecoderProvider
{
   public static final ArtNetFilter create(ControlType type, ControllerContext context)
   {
      // Returns null instead of a filter when the control type is not for accessories, so callers
      // must check for null.
      return type.isAccessories() ? new ArtNetFilter(type, context.getController().getNodes()) : null;
   }

   private ArtNetFilter(ControlType type, ElementList elements)
   {
      super(type, elements);
   }

   @Override
   public ImmutableList getDecoderList(BusProvider provider)
   {
      // The bus provider is not consulted; every descriptor in the registry whose type is an
      // accessory is returned.
      return nodeRegistry.filter((Predicate<TrainDescriptor>) d -> d.getType().isAccessory());
   }
}
