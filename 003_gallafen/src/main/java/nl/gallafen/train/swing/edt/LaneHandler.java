package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.NodeAdapter;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneState;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.model.SwitchProperty;

/**
 * Relays lane events of the tracked lane to the tracker hooks on the Swing event thread.
 */
class LaneHandler extends NodeAdapter
{
   final CarLaneTracker tracker;

   LaneHandler(CarLaneTracker tracker)
   {
      super();
      this.tracker = tracker;
   }

   /**
    * The extra parameter is dropped; only the switch property is passed.
    */
   @Override
   public void laneSwitchChanged(Turnout lane, SwitchProperty event, Object param)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onLaneSwitchChanged(lane, event);
      else
         SwingUtilities.invokeLater(() -> tracker.onLaneSwitchChanged(lane, event));
   }

   @Override
   public void laneSideChanged(Turnout lane, Side side)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onLaneSideChanged(lane, side);
      else
         SwingUtilities.invokeLater(() -> tracker.onLaneSideChanged(lane, side));
   }

   /**
    * Any lane state change is reported as onLaneCleared; the state itself is not passed.
    */
   @Override
   public void laneStateChanged(Turnout lane, LaneState state)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onLaneCleared(lane);
      else
         SwingUtilities.invokeLater(() -> tracker.onLaneCleared(lane));
   }

   /**
    * Generic part change; the event must be a Lane and the key a SwitchProperty.
    */
   @Override
   public void partChanged(Event event, PartKey key, Object value)
   {
      laneSwitchChanged((Turnout)event, (SwitchProperty)key, value);
   }
}
