/*
 * A canvas listener that exposes a route state and a route view, and can be attached to and
 * detached from a LayoutView.
 */
package nl.gallafen.train.swing.edt;

import nl.gallafen.swing.zoom.CanvasListener;
import nl.gallafen.train.route.LayoutView;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.route.view.RouteView;

public interface RouteViewHandler extends CanvasListener
{
   RouteState state();

   RouteView view();

   void attach(LayoutView view);

   void detach(LayoutView view);

}
