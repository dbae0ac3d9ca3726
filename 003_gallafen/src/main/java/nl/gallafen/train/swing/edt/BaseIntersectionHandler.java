package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.IntersectionDef;
import nl.gallafen.train.model.IntersectionFrame;
import nl.gallafen.train.model.IntersectionProperty;

/**
 * Intersection frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseIntersectionHandler
{

   public void intersectionAdded(IntersectionFrame frame, IntersectionDef intersection)
   {
      // Inline on the event thread; from other threads the hook runs later, after this method
      // returns.
      if (SwingUtilities.isEventDispatchThread())
         elementAdded(frame, intersection);
      else
         SwingUtilities.invokeLater(() -> elementAdded(frame, intersection));
   }

   public void intersectionRemoved(IntersectionFrame frame, IntersectionDef intersection)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementRemoved(frame, intersection);
      else
         SwingUtilities.invokeLater(() -> elementRemoved(frame, intersection));
   }

   public void frameReloaded(IntersectionFrame frame)
   {
      if (SwingUtilities.isEventDispatchThread())
         reloaded(frame);
      else
         SwingUtilities.invokeLater(() -> reloaded(frame));
   }

   /**
    * The changed value is not forwarded; elementChanged must read it from the intersection.
    */
   public void intersectionChanged(IntersectionFrame frame, IntersectionDef intersection, IntersectionProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementChanged(frame, intersection, property);
      else
         SwingUtilities.invokeLater(() -> elementChanged(frame, intersection, property));
   }

   protected abstract void elementAdded(IntersectionFrame frame, IntersectionDef intersection);

   protected abstract void elementRemoved(IntersectionFrame frame, IntersectionDef intersection);

   protected abstract void reloaded(IntersectionFrame frame);

   protected abstract void elementChanged(IntersectionFrame frame, IntersectionDef intersection, IntersectionProperty property);

}
