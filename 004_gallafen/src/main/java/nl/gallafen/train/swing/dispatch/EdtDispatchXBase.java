package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SignalDecoderListener;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.model.VehicleProperty;

/** Dispatches {@link SignalDecoderListener} notifications to the Swing EDT.
 *
 */
public abstract class EdtDispatchXBase
    implements SignalDecoderListener
{ //class

   /** Calls {@link #handleStarted(VehicleManager, Vehicle)} in the Swing
    *  Event Dispatching Thread.
    *
    * @see SwingUtilities#invokeLater(Runnable)
    * @see #handleStarted(VehicleManager, Vehicle)
    */
   @Override
   public void onVehicleAdded(VehicleManager manager, Vehicle vehicle)
   { //method
      // On the EDT the handler runs at once; any other thread queues a StartedXTask so that the
      // handler runs on the EDT.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleStarted(manager, vehicle);
         }
      else
         {
         SwingUtilities.invokeLater(new StartedXTask(this, manager, vehicle));
         }
   } //method


   /** Calls {@link #handleStopped(VehicleManager, Vehicle)} in the Swing
    *  Event Dispatching Thread.
    *
    * @see SwingUtilities#invokeLater(Runnable)
    * @see #handleStopped(VehicleManager, Vehicle)
    */
   @Override
   public void onVehicleRemoved(VehicleManager manager, Vehicle vehicle)
   { //method
      // Stopped notifications follow the same rule, so handleStopped always runs on the EDT.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleStopped(manager, vehicle);
         }
      else
         {
         SwingUtilities.invokeLater(new StoppedXTask(this, manager, vehicle));
         }
   } //method


   /** Calls {@link #handleReset(VehicleManager)} in the Swing Event
    *  Dispatching Thread.
    *
    * @see SwingUtilities#invokeLater(Runnable)
    * @see #handleReset(VehicleManager)
    */
   @Override
   public void onManagerChanged(VehicleManager manager)
   { //method
      // Reset carries only the manager, so the queued task stores a single argument.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleReset(manager);
         }
      else
         {
         SwingUtilities.invokeLater(new ResetXTask(this, manager));
         }
   } //method


   /** Calls {@link #handleFinished(VehicleManager, Vehicle, VehicleProperty)}
    *  in the Swing Event Dispatching Thread; the context is not passed on.
    *
    * @see SwingUtilities#invokeLater(Runnable)
    * @see #handleFinished(VehicleManager, Vehicle, VehicleProperty)
    */
   @Override
   public void onVehiclePropertyChanged(VehicleManager manager, Vehicle vehicle, VehicleProperty property, Object context)
   { //method
      // The context argument is dropped on both branches and never reaches handleFinished.
      if (SwingUtilities.isEventDispatchThread())
         {
         this.handleFinished(manager, vehicle, property);
         }
      else
         {
         // The deferred path stores only the three arguments that handleFinished takes.
         SwingUtilities.invokeLater(new FinishedXTask(this, manager, vehicle, property));
         }
   } //method


   /** Handles {@link #onVehicleAdded(VehicleManager, Vehicle)}
    *  in the Swing Event Dispatching Thread.
    */
   protected abstract void handleStarted(VehicleManager manager, Vehicle vehicle);


   /** Handles {@link #onVehicleRemoved(VehicleManager, Vehicle)}
    *  in the Swing Event Dispatching Thread.
    */
   protected abstract void handleStopped(VehicleManager manager, Vehicle vehicle);


   /** Handles {@link #onManagerChanged(VehicleManager)}
    *  in the Swing Event Dispatching Thread.
    */
   protected abstract void handleReset(VehicleManager manager);


   /** Handles {@link #onVehiclePropertyChanged(VehicleManager, Vehicle, VehicleProperty, Object)}
    *  in the Swing Event Dispatching Thread.
    */
   protected abstract void handleFinished(VehicleManager manager, Vehicle vehicle, VehicleProperty property);

} //class
