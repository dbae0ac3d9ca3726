package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.LaneFrame;
import nl.gallafen.train.model.SwitchProperty;
import nl.gallafen.train.model.Turnout;

/**
 * Lane frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseLaneHandler
{

   public void laneAdded(LaneFrame frame, Turnout lane)
   {
      // Inline on the event thread; from other threads the hook runs later, after this method
      // returns.
      if (SwingUtilities.isEventDispatchThread())
         elementAdded(frame, lane);
      else
         SwingUtilities.invokeLater(() -> elementAdded(frame, lane));
   }

   public void laneRemoved(LaneFrame frame, Turnout lane)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementRemoved(frame, lane);
      else
         SwingUtilities.invokeLater(() -> elementRemoved(frame, lane));
   }

   /**
    * The changed value is not forwarded; elementChanged must read it from the lane.
    */
   public void laneChanged(LaneFrame frame, Turnout lane, SwitchProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         elementChanged(frame, lane, property);
      else
         SwingUtilities.invokeLater(() -> elementChanged(frame, lane, property));
   }

   protected abstract void elementAdded(LaneFrame frame, Turnout lane);

   protected abstract void elementRemoved(LaneFrame frame, Turnout lane);

   protected abstract void reloaded(LaneFrame frame);

   protected abstract void elementChanged(LaneFrame frame, Turnout lane, SwitchProperty property);

}
