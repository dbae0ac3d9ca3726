package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrainChangeListener;
import nl.gallafen.train.model.SensorSlots;

/**
 * Forwards {@link TrainChangeListener} notifications to the Swing Event
 * Dispatching Thread.
 *
 */
public abstract class EdtDispatchIntBase
    implements TrainChangeListener
{ //class

   /** Calls {@link #handleStarted(SensorSlots, int)} in the Swing Event
    *  Dispatching Thread, directly when already there and otherwise later.
    *
    * @param slots the notified slots.
    * @param index the notified index.
    *
    * @see SwingUtilities#invokeLater(Runnable)
    * @see #handleStarted(SensorSlots, int)
    */
   @Override
   public final void onChangeStart(final SensorSlots slots, final int index)
   { //method
      // Both entry points are final, so subclasses change only the handlers and cannot bypass the
      // switch to the EDT.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleStarted(slots, index);
         }
      else
         {
         // The int is copied into the task when it is built, so later changes by the caller do not
         // reach the handler.
         SwingUtilities.invokeLater(new StartedIntTask(this, slots, index));
         }
   } //method


   /** Calls {@link #handleStopped(SensorSlots, int)} in the Swing Event
    *  Dispatching Thread, directly when already there and otherwise later.
    *
    * @param slots the notified slots.
    * @param index the notified index.
    *
    * @see SwingUtilities#invokeLater(Runnable)
    * @see #handleStopped(SensorSlots, int)
    */
   @Override
   public final void onChangeEnd(final SensorSlots slots, final int index)
   { //method
      // On the EDT handleStopped runs directly; any other thread posts a DeferredSectionDraw built
      // from the same arguments.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleStopped(slots, index);
         }
      else
         {
         SwingUtilities.invokeLater(new DeferredSectionDraw(this, slots, index));
         }
   } //method


   /** Handles {@link #onChangeStart(SensorSlots, int)} in the Swing Event
    *  Dispatching Thread.
    *
    * @param slots the notified slots.
    * @param index the notified index.
    *
    * @see #onChangeStart(SensorSlots, int)
    */
   protected abstract void handleStarted(SensorSlots slots, int index);


   /** Handles {@link #onChangeEnd(SensorSlots, int)} in the Swing Event
    *  Dispatching Thread.
    *
    * @param slots the notified slots.
    * @param index the notified index.
    *
    * @see #onChangeEnd(SensorSlots, int)
    */
   protected abstract void handleStopped(SensorSlots slots, int index);

} //class
