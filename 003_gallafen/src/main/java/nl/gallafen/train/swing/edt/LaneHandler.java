/*
 * Forwards lane events from a Turnout to the hooks of one CarLaneTracker on the Swing event
 * dispatch thread. Detail changes go to onLaneSwitchChanged, side changes to onLaneSideChanged,
 * and entity changes to onLaneCleared. Generic valueChanged calls are cast and routed as detail
 * changes.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.HeadAdapter;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.LaneProperty;

class LaneHandler extends HeadAdapter
{
   final CarLaneTracker tracker;

   LaneHandler(CarLaneTracker tracker)
   {
      super();
      this.tracker = tracker;
   }

   /**
    * The param value is dropped; only the lane and the property reach the tracker.
    */
   @Override
   public void onHeadDetail(Turnout lane, LaneProperty event, Object param)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onLaneSwitchChanged(lane, event);
      else
         SwingUtilities.invokeLater(() -> tracker.onLaneSwitchChanged(lane, event));
   }

   @Override
   public void onSideChanged(Turnout lane, TrackSide side)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onLaneSideChanged(lane, side);
      else
         SwingUtilities.invokeLater(() -> tracker.onLaneSideChanged(lane, side));
   }

   /**
    * Any change of the lane's entities is reported as onLaneCleared; the old entities are not passed.
    */
   @Override
   public void onEntityChanged(Turnout lane, CarPositionList state)
   {
      if (SwingUtilities.isEventDispatchThread())
         tracker.onLaneCleared(lane);
      else
         SwingUtilities.invokeLater(() -> tracker.onLaneCleared(lane));
   }

   /**
    * Generic part change; the event must be a Turnout and the key a LaneProperty.
    */
   @Override
   public void valueChanged(Configurable event, StateFlags key, Object value)
   {
      // Throws ClassCastException on the calling thread if the event is not a Turnout or the key
      // is not a LaneProperty.
      onHeadDetail((Turnout)event, (LaneProperty)key, value);
   }
}
