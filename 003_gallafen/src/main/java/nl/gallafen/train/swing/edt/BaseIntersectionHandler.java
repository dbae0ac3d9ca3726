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

   protected abstract void elementAdded(IntersectionFrame frame, IntersectionDef intersection);

   protected abstract void elementRemoved(IntersectionFrame frame, IntersectionDef intersection);

   protected abstract void reloaded(IntersectionFrame frame);

   protected abstract void elementChanged(IntersectionFrame frame, IntersectionDef intersection, IntersectionProperty property);

}
