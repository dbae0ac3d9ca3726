package nl.gallafen.train.swing.panel;

import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.util.Messages;

/**
 * Label showing the route stop / start icon with its tooltip.
 */
public final class RouteEndpointLabel extends IconLabelPanel {

    // CONSTRUCTORS

   /**
    * Creates a new {@link RouteEndpointLabel}.
    *
    * @return a new {@link RouteEndpointLabel}.
    */
   public static RouteEndpointLabel create() {
      return new RouteEndpointLabel();
   }



   /**
    * Creates a new {@link RouteEndpointLabel}. Will be called 
    * from the {@link #create()} method and sets the components
    * properties.
    */
   private RouteEndpointLabel() {
      // A null marker selects the icon used for both route stop and route start.
      label.setIcon(RouteIcons.getIcon((BlockMarker) null));

      // The tooltip joins the two texts, e.g. "Stop / Start".
      label.setToolTipText(
         Messages.get("route.stop")
         + " / " + Messages.get("route.start"));
   }
}
