/*
 * Maps an accessory to an aspect element tied to a Block: the shared aspect set of
 * AccessoryStateSet.ALL goes to the base class, and the head, end and numbered parts of that
 * mapping are read back as Block values.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.AccessoryStateSet;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;

public final class AspectControl extends AbstractMappedItem implements
      AspectElement {

   /** The block the element is attached to, or null. */
   private Block block;

   public AspectControl(final String parameters, final String device,
         final Block clock) {

      // The third constructor argument is both passed to the base class and kept as the attached
      // block.
      super(parameters, device, clock, AccessoryStateSet.ALL.getAspectSet());
      block = clock;
   }

   @Override
   public Block getBlock() {
      return block;
   }

   @Override
   public void setBlock(final Block block) {
      this.block = block;
   }

   @Override
   public RouteCategory getRouteInfo() {
      return AccessoryStateSet.ALL;
   }

   @Override
   public ElementType getMeasurementType() {
      return ElementType.ASPECT;
   }

   @Override
   public Class getStateClass() {
      return Block.class;
   }

   /**
    * Converts a raw value through Block.fromValue, and getPartAt uses this for every index.
    */
   public Block toAspect(final int value) {
      return Block.fromValue(value);
   }

   @Override
   public Block getStartAspect() {
      // Calls super explicitly, so the getHead override below, which routes back here, does not
      // recurse.
      return (Block) super.getHead();
   }

   @Override
   public Block getEndAspect() {
      return (Block) super.getEnd();
   }

   @Override
   public State getPartAt(final int value) {
      return toAspect(value);
   }

   @Override
   public State getEnd() {
      return getEndAspect();
   }

   @Override
   public State getHead() {
      return getStartAspect();
   }

   @Override
   public DeviceCategory getRight() {
      return getRouteInfo();
   }

}
