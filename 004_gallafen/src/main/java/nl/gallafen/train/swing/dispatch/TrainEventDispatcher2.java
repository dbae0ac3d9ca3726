package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.TrainDirection;

/**
 * Forwards the events defined in {@link DecoderFunctionListener} to handlers
 * run in the Swing EDT; the handlers do nothing unless overridden.
 * 
 */
public class TrainEventDispatcher2
    implements DecoderFunctionListener
{ //class

   
   /**
    * Each notify method runs its handler directly on the EDT, or otherwise queues a task for the
    * EDT with invokeLater.
    */
   @Override
   public void onLocoAssigned(Locomotive2 train)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleCurrent(train);
         }
      else
         {
         SwingUtilities.invokeLater(new CurrentTask(this, train));
         }
   } //method


   @Override
   public void onLocoReleased(Locomotive2 train)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handlePrevious(train);
         }
      else
         {
         SwingUtilities.invokeLater(new PreviousTask(this, train));
         }
   } //method


   /**
    * The speed value is not passed on; handleSpeed receives only the locomotive.
    */
   @Override
   public void onLocoSpeedChanged(Locomotive2 train, final float value)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleSpeed(train);
         }
      else
         {
         SwingUtilities.invokeLater(new SpeedTask(this, train));
         }
   } //method


   /**
    * The count is not passed on; handleCount receives only the locomotive.
    */
   @Override
   public void onLocoDirectionChanged(Locomotive2 train, int count)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleCount(train);
         }
      else
         {
         SwingUtilities.invokeLater(new CountTask(this, train));
         }
   } //method


   /**
    * The direction is not passed on; handleMode receives only the locomotive.
    */
   @Override
   public void onLocoDirectionSet(Locomotive2 train, TrainDirection mode)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleMode(train);
         }
      else
         {
         SwingUtilities.invokeLater(new ModeTask2(this, train));
         }
   } //method


   /**
    * The reservation is not passed on; handleFlag receives only the locomotive.
    */
   @Override
   public void onLocoReserved(Locomotive2 train, BlockReservation flag)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleFlag(train);
         }
      else
         {
         SwingUtilities.invokeLater(new FlagTask(this, train));
         }
   } //method


   /**
    * The info is kept and passed to handleRoute together with the locomotive.
    */
   @Override
   public void onLocoInfoChanged(Locomotive2 train, LocomotiveInfoType info)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleRoute(train, info);
         }
      else
         {
         SwingUtilities.invokeLater(new RouteTask(this, train, info));
         }
   } //method

   
   /**
    * The context is dropped; handleTarget receives only the locomotive and the property.
    */
   @Override
   public void onLocoUpdated(Locomotive2 train, LocomotiveProperty2 info, Object context)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleTarget(train, info);
         }
      else
         {
         SwingUtilities.invokeLater(new TargetTask(this, train, info));
         }
   } //method


   /**
    * The index is copied as a primitive into the task, so the handler gets the value as it was at
    * the call.
    */
   @Override
   public void onLocoFunctionChanged(Locomotive2 train, int index)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleIndex(train, index);
         }
      else
         {
         SwingUtilities.invokeLater(new IndexTask(this, train, index));
         }
   } //method


   @Override
   public void onLocoChanged(Locomotive2 train)
   { //method
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleChanged(train);
         }
      else
         {
         SwingUtilities.invokeLater(new ChangedTask(this, train));
         }
   } //method


   /**
    * These handlers are empty by default, so a subclass overrides only the events it needs.
    */
   public void handleCurrent(Locomotive2 train)
   { //method
      /* implementation is deferred */
   } //method


   public void handlePrevious(Locomotive2 train)
   { //method
      /* implementation is deferred */
   } //method


   public void handleSpeed(Locomotive2 train)
   { //method
      /* implementation is deferred */
   } //method


   public void handleCount(Locomotive2 train)
   { //method
      /* implementation is deferred */
   } //method


   public void handleMode(Locomotive2 train)
   { //method
      /* implementation is deferred */
   } //method


   public void handleFlag(Locomotive2 train)
   { //method
      /* implementation is deferred */
   } //method


   public void handleRoute(Locomotive2 train, LocomotiveInfoType info)
   { //method
      /* implementation is deferred */
   } //method


   public void handleIndex(Locomotive2 train, int index)
   { //method
      /* implementation is deferred */
   } //method


   public void handleTarget(Locomotive2 train, LocomotiveProperty2 setting)
   { //method
      /* implementation is deferred */
   } //method


   public void handleChanged(Locomotive2 train)
   { //method
      /* implementation is deferred */
   } //method


   /**
    * Calls {@link #onLocoUpdated(Locomotive2, LocomotiveProperty2, Object)} with the
    * item and property cast to {@link Locomotive2} and {@link LocomotiveProperty2}.
    */
   @Override
   public void onEventWith(Configurable2 item, Property property, Object context)
   { //method
      // The casts throw ClassCastException on the calling thread, before any dispatch, for items
      // of other types; null passes the cast.
      this.onLocoUpdated((Locomotive2) item, (LocomotiveProperty2) property, context);
   } //method


   /**
    * Calls {@link #onLocoChanged(Locomotive2)} with the item cast to {@link Locomotive2}.
    */
   @Override
   public void onEvent(Configurable2 item)
   { //method
      // The cast selects the Locomotive2 overload, so the call does not recurse into this method.
      this.onLocoChanged((Locomotive2) item);
   } //method

} //class
