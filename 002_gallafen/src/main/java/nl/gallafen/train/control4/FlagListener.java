/*
 * Mirrors set membership onto a RailItem's active flag: an added item is deactivated and a removed
 * one is reactivated. The Object overloads cast to RailItem and delegate.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.RailItem;

final class FlagListener implements Listener {

   public void onAdded(final RailItem item) {
      item.setActive(false);
   }

   public void onRemoved(final RailItem item) {
      item.setActive(true);
   }

   @Override
   public void onAdded(final Object target) {
      onAdded((RailItem) target);
   }

   @Override
   public void onRemoved(final Object target) {
      onRemoved((RailItem) target);
   }

}
