package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteFrame;
import nl.gallafen.train.model.RouteProperty;

/**
 * Route frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseRouteHandler
{

   /**
    * The changed value is not forwarded; elementChanged must read it from the route.
    */
   public void routeChanged(RouteFrame frame, Route route, RouteProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementChanged(frame, route, property);
      else
         SwingUtilities.invokeLater(() -> elementChanged(frame, route, property));
   }

   protected abstract void elementAdded(RouteFrame frame, Route route);

   protected abstract void elementRemoved(RouteFrame frame, Route route);

   protected abstract void reloaded(RouteFrame frame);

   protected abstract void elementChanged(RouteFrame frame, Route route, RouteProperty property);

}
