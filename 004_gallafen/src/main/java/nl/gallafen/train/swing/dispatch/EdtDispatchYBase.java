package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SwitchDecoderListener;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;

/** Dispatches {@link SwitchDecoderListener} notifications to the Swing Event Dispatching Thread.
 *
 */
public abstract class EdtDispatchYBase
    implements SwitchDecoderListener
{ //class


   /** Calls {@link #handleStarted(TurntableRegistry, Signal2)} in the Swing
    *  Event Dispatching Thread.
    *
    * @see #handleStarted(TurntableRegistry, Signal2)
    * @see SwingUtilities#invokeLater(Runnable)
    */
   @Override
   public void onSignalAdded(TurntableRegistry registry, Signal2 signal)
   { //method
      // On the EDT the handler runs immediately; any other thread queues a StartedYTask for the
      // EDT.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleStarted(registry, signal);
         }
      else
         {
         // Tasks are queued in call order, so events from a single thread stay in order.
         SwingUtilities.invokeLater(new StartedYTask(this, registry, signal));
         }
   } //method


   /** Calls {@link #handleStopped(TurntableRegistry, Signal2)} in the Swing
    *  Event Dispatching Thread.
    *
    * @see #handleStopped(TurntableRegistry, Signal2)
    * @see SwingUtilities#invokeLater(Runnable)
    */
   @Override
   public void onSignalRemoved(TurntableRegistry registry, Signal2 signal)
   { //method
      // Stopped notifications follow the same rule, so handleStopped always runs on the EDT.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleStopped(registry, signal);
         }
      else
         {
         SwingUtilities.invokeLater(new StoppedYTask(this, registry, signal));
         }
   } //method


   /** Calls {@link #handleReset(TurntableRegistry)} in the Swing Event
    *  Dispatching Thread.
    *
    * @see #handleReset(TurntableRegistry)
    * @see SwingUtilities#invokeLater(Runnable)
    */
   @Override
   public void onRegistryChanged(TurntableRegistry registry)
   { //method
      // Reset carries only the registry, so the queued task holds one argument.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleReset(registry);
         }
      else
         {
         SwingUtilities.invokeLater(new ResetYTask(this, registry));
         }
   } //method


   /** Calls {@link #handleFinished(TurntableRegistry, Signal2, SequenceProperty)}
    *  in the Swing Event Dispatching Thread; the context is not passed on.
    *
    * @see SwingUtilities#invokeLater(Runnable)
    * @see #handleFinished(TurntableRegistry, Signal2, SequenceProperty)
    */
   @Override
   public void onSignalPropertyChanged(TurntableRegistry registry, Signal2 signal, SequenceProperty property, Object context)
   { //method
      // The context argument is dropped here and never reaches handleFinished.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleFinished(registry, signal, property);
         }
      else
         {
         // The deferred path stores only the three arguments that handleFinished takes.
         SwingUtilities.invokeLater(new FinishedYTask(this, registry, signal, property));
         }
   } //method


   /** Handles {@link #onSignalAdded(TurntableRegistry, Signal2)}
    *  in the Swing Event Dispatching Thread.
    *
    * @see #onSignalAdded(TurntableRegistry, Signal2)
    */
   protected abstract void handleStarted(TurntableRegistry registry, Signal2 signal);


   /** Handles {@link #onSignalRemoved(TurntableRegistry, Signal2)}
    *  in the Swing Event Dispatching Thread.
    *
    * @see #onSignalRemoved(TurntableRegistry, Signal2)
    */
   protected abstract void handleStopped(TurntableRegistry registry, Signal2 signal);


   /** Handles {@link #onRegistryChanged(TurntableRegistry)}
    *  in the Swing Event Dispatching Thread.
    *
    * @see #onRegistryChanged(TurntableRegistry)
    */
   protected abstract void handleReset(TurntableRegistry registry);


   /** Handles {@link #onSignalPropertyChanged(TurntableRegistry, Signal2, SequenceProperty, Object)}
    *  in the Swing Event Dispatching Thread.
    *
    * @see #onSignalPropertyChanged(TurntableRegistry, Signal2, SequenceProperty, Object)
    */
   protected abstract void handleFinished(TurntableRegistry registry, Signal2 signal, SequenceProperty property);

} //class
