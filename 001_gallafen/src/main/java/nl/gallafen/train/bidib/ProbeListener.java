/*
 * Refreshes the discovery owner whenever the viewport is resized or toggled, ignoring the event
 * details. An IOException from refresh goes to the owner's handleError instead of propagating.
 */
package nl.gallafen.train.bidib;

import java.io.IOException;

import nl.gallafen.train.listener2.ViewportListener;
import nl.gallafen.util.Weekday;

class ProbeListener implements ViewportListener {

   final DiscoveryOwner owner;

   ProbeListener(DiscoveryOwner owner) {
      this.owner = owner;
   }

   @Override
   public void onViewportResize(Weekday viewportKey, int numberOfItems, int timeExtensionMillis) {
      reload();
   }

   @Override
   public void onViewportToggle(boolean paused) {
      reload();
   }

   private void reload() {
      try {
         owner.refresh();
      } catch (IOException ex) {
         owner.handleError(ex);
      }
   }

}
