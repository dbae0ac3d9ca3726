/*
 * Translates train events on track blocks into block-level hooks that run on the Swing event
 * dispatch thread. Each public callback calls its hook directly when already on that thread, and
 * otherwise queues it with invokeLater. Some events are renamed on the way: a train start becomes
 * onAttached, a stop onDetached, a brake onSideChanged and a load onPowerChanged. The adapter's
 * generic valueChanged and disposed callbacks are cast to Block2 and routed into propertyChanged
 * and stateChanged.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.RouteOption;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainEndpointSet;

public abstract class BlockHandler extends TrainEventAdapter
{
   @Override
   public void onTrainMove(Block2 block, ActiveTrainSet event)
   {
      if (SwingUtilities.isEventDispatchThread())
         onElementChanged(block, event);
      else
         SwingUtilities.invokeLater(() -> onElementChanged(block, event));
   }

   /**
    * The endpoint set is not forwarded; onAttached receives only the block.
    */
   @Override
   public void onTrainStart(Block2 block, TrainEndpointSet contact)
   {
      if (SwingUtilities.isEventDispatchThread())
         onAttached(block);
      else
         SwingUtilities.invokeLater(() -> onAttached(block));

   }

   @Override
   public void onTrainStop(Block2 block)
   {
      if (SwingUtilities.isEventDispatchThread())
         onDetached(block);
      else
         SwingUtilities.invokeLater(() -> onDetached(block));
   }

   /**
    * The value is captured at call time and carried to the hook, so a queued hook sees this change
    * even if the block has changed again since.
    */
   public void propertyChanged(Block2 block, ElementProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         onPropertyChanged(block, property, value);
      else
         SwingUtilities.invokeLater(() -> onPropertyChanged(block, property, value));
   }

   /**
    * The aspect is dropped; only the side is passed on.
    */
   @Override
   public void onTrainBrake(Block2 block, TrackSide side, PackedAspect state)
   {
      if (SwingUtilities.isEventDispatchThread())
         onSideChanged(block, side);
      else
         SwingUtilities.invokeLater(() -> onSideChanged(block, side));
   }

   @Override
   public void onTrainLoad(Block2 block, Direction power)
   {
      if (SwingUtilities.isEventDispatchThread())
         onPowerChanged(block, power);
      else
         SwingUtilities.invokeLater(() -> onPowerChanged(block, power));
   }

   public void routeOptionChanged(Block2 block, RouteOption routeOption)
   {
      if (SwingUtilities.isEventDispatchThread())
         onRouteOptionChanged(block, routeOption);
      else
         SwingUtilities.invokeLater(() -> onRouteOptionChanged(block, routeOption));
   }

   public void stateChanged(Block2 block)
   {
      if (SwingUtilities.isEventDispatchThread())
         onStateChanged(block);
      else
         SwingUtilities.invokeLater(() -> onStateChanged(block));
   }

   /**
    * Implement this method for new state changes. It is invoked in the Swing
    * Event Thread.
    */
   protected abstract void onElementChanged(Block2 block, ActiveTrainSet event);

   /**
    * These hooks also run on the event dispatch thread.
    */
   protected abstract void onAttached(Block2 block);

   protected abstract void onDetached(Block2 block);

   protected abstract void onPropertyChanged(Block2 block, ElementProperty property, Object value);

   protected abstract void onSideChanged(Block2 block, TrackSide side);

   protected abstract void onPowerChanged(Block2 block, Direction power);

   protected abstract void onRouteOptionChanged(Block2 block, RouteOption routeOption);

   protected abstract void onStateChanged(Block2 block);

   /**
    * Generic part change; the event must be a Block2 and the key an ElementProperty.
    */
   @Override
   public void valueChanged(Configurable event, StateFlags key, Object value)
   {
      propertyChanged((Block2)event, (ElementProperty)key, value);
   }

   @Override
   public void disposed(Configurable event)
   {
      stateChanged((Block2)event);
   }
}
