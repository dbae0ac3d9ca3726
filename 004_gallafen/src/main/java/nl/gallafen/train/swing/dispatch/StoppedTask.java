package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.layout.FeedbackManager;

/** Stores the arguments of an {@link EdtDispatchBase#onSectionCleared(FeedbackManager, SensorSlots)}
 *  call so it can be handled at a later time in the Swing EDT.
 *
 */
class StoppedTask
    implements Runnable
{ //class

   /**
    * The fields are final, so the values read in run() on the EDT are the ones given to the
    * constructor.
    */
   final SensorSlots module;


   final FeedbackManager manager;


   final EdtDispatchBase owner;


   /**
    * This is created only from onSectionCleared when the caller is not on the EDT.
    */
   StoppedTask(final EdtDispatchBase owner, final FeedbackManager manager, final SensorSlots module)
   { //constructor
      this.owner = owner;
      this.manager = manager;
      this.module = module;
   } //constructor


   /** Handles the stored call by calling the handleStopped method
    *  of the owner with the stored values.
    *
    * @see EdtDispatchBase#handleStopped(FeedbackManager, SensorSlots)
    */
   @Override
   public void run()
   {
      // This runs on the EDT and calls handleStopped with the arguments exactly as they were
      // stored.
      this.owner.handleStopped(this.manager, this.module);
   }

} //class
