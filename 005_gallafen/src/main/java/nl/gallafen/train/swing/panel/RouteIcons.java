package nl.gallafen.train.swing.panel;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.train.route.BlockMarker;

/**
 * The icons of the start and the finish of a route.
 */
final class RouteIcons {

   private static final Icon startIcon
      = ResourceIcon.create("route.start", IconSize.NORMAL);

   private static final Icon finishIcon
      = ResourceIcon.create("route.finish", IconSize.NORMAL);

   private static final Icon finishStartIcon
      = ResourceIcon.create("route.finish.start", IconSize.NORMAL);


   private RouteIcons() {
   }


   /**
    * Returns the icon of a route marker; null gives the icon used for both finish and start, and
    * a block without a marker has no icon.
    */
   static Icon getIcon(final BlockMarker marker) {
      if (marker == null) {
         return finishStartIcon;
      }
      switch (marker) {
         case START:
            return startIcon;
         case FINISH:
            return finishIcon;
         case FINISH_START:
            return finishStartIcon;
         default:
            return null;
      }
   }
}
