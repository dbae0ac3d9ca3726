/*
 * Base of the locomotive changes: it holds the locomotive a change applies to, reports it as the
 * ItemBase item, and treats two changes for the same locomotive as duplicates.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

public abstract class TrainChange extends ItemBase
{
   // Locomotive being changed

   protected Locomotive2 locomotive;


   // Life cycle

   /**
    * Construct train handling change.
    * @param loc Locomotive
    */

   public TrainChange(Locomotive2 loc)
   {
      this.locomotive = loc;
   }


   // Overridden methods

   @Override
   final public Object getItem()
   {
      return locomotive;
   }

   public final Locomotive2 getLocomotive()
   {
      return locomotive;
   }

   @Override
   public boolean isEqualTo(ItemBase that)
   {
      boolean duplicate;

      if (that instanceof TrainChange) {
        TrainChange thatSpeedChange = (TrainChange) that;

        // Locomotives are matched by identity; the function and speed subclasses override this
        // with final, narrower checks.
        duplicate = locomotive == thatSpeedChange.locomotive;
      }
      else {
         duplicate = false;
      }

      return duplicate;
   }

   @Override
   public void describeTo(StringBuilder build)
   {
      build.append("\nItem: ");
      build.append(locomotive);
   }
}
