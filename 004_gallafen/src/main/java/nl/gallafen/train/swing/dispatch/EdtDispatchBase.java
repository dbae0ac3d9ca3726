package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SectionListener;
import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.model.Valued;
import nl.gallafen.train.layout.FeedbackManager;

/**
 * Forwards {@link SectionListener} notifications to the Swing Event
 * Dispatching Thread.
 * 
 */
public abstract class EdtDispatchBase
    implements SectionListener
{ //class

   /** Calls {@link #handleStarted(FeedbackManager, SensorSlots)} in the Swing
    *  Event Dispatching Thread, directly when already there and otherwise later.
    *
    * @param manager the feedback manager.
    * @param module the feedback module.
    *
    * @see SwingUtilities#invokeLater(Runnable)
    * @see #handleStarted(FeedbackManager, SensorSlots)
    */
   public void onSectionOccupied(final FeedbackManager manager, final SensorSlots module)
   { //method
      // On the EDT the handler runs at once, so it completes before this method returns; from any
      // other thread it runs later, after this method has returned.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleStarted(manager, module);
         }
      else
         {
         // The task keeps references to the arguments, not copies, so the handler sees their state
         // at the time it runs.
         SwingUtilities.invokeLater(new StartedTask(this, manager, module));
         }
   } //method


   /** Calls {@link #handleStopped(FeedbackManager, SensorSlots)} in the Swing
    *  Event Dispatching Thread, directly when already there and otherwise later.
    *
    * @param manager the feedback manager.
    * @param module the feedback module.
    *
    * @see SwingUtilities#invokeLater(Runnable)
    * @see #handleStopped(FeedbackManager, SensorSlots)
    */
   public void onSectionCleared(final FeedbackManager manager, final SensorSlots module)
   { //method
      // The check on the current thread keeps events raised on the EDT in order with the work
      // already running there, instead of queuing them behind it.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleStopped(manager, module);
         }
      else
         {
         // Tasks queued by invokeLater run in the order they were posted, so two events from the
         // same thread reach the handlers in that order.
         SwingUtilities.invokeLater(new StoppedTask(this, manager, module));
         }
   } //method


   /** Handles {@link #onSectionOccupied(FeedbackManager, SensorSlots)} in the
    *  Swing Event Dispatching Thread.
    *
    * @param manager the feedback manager.
    * @param module the feedback module.
    *
    * @see #onSectionOccupied(FeedbackManager, SensorSlots)
    */
   protected abstract void handleStarted(FeedbackManager manager, SensorSlots module);


   /** Handles {@link #onSectionCleared(FeedbackManager, SensorSlots)} in the
    *  Swing Event Dispatching Thread.
    *
    * @param manager the feedback manager.
    * @param module the feedback module.
    *
    * @see #onSectionCleared(FeedbackManager, SensorSlots)
    */
   protected abstract void handleStopped(FeedbackManager manager, SensorSlots module);


   /**
    * Calls {@link #onSectionCleared(FeedbackManager, SensorSlots)} using the
    * {@link Valued} and {@link Range} casted to {@link FeedbackManager} and
    * {@link SensorSlots}.
    * 
    * @see #onSectionCleared(FeedbackManager, SensorSlots)
    * @see FeedbackManager
    * @see SensorSlots
    */
   @Override
   public void onBlockCleared(Valued state, Range range)
   { //method
      // The casts throw ClassCastException on the calling thread, before any dispatch, when the
      // arguments are of other types; null passes the cast unchanged.
      this.onSectionCleared((FeedbackManager) state, (SensorSlots) range);
   } //method


   /**
    * Calls {@link #onSectionOccupied(FeedbackManager, SensorSlots)} using the
    * {@link Valued} and {@link Range} casted to {@link FeedbackManager} and
    * {@link SensorSlots}.
    *
    * @see #onSectionOccupied(FeedbackManager, SensorSlots)
    * @see FeedbackManager
    * @see SensorSlots
    */
   @Override
   public void onBlockOccupied(Valued state, Range range)
   { //method
      // This forwards to the occupied path, so handleStarted is the method that receives these
      // notifications.
      this.onSectionOccupied((FeedbackManager) state, (SensorSlots) range);
   } //method

} //class
