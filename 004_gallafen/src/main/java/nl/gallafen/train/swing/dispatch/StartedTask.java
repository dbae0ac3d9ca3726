package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.layout.FeedbackManager;

/** Stores the arguments of an {@link EdtDispatchBase#onSectionOccupied(FeedbackManager, SensorSlots)}
 *  call so it can be handled at a later time in the Swing EDT.
 *
 */
class StartedTask
    implements Runnable
{ //class

   /**
    * The fields are final and set in the constructor, so invokeLater hands them to the EDT fully
    * initialised.
    */
   final SensorSlots module;


   final FeedbackManager manager;


   final EdtDispatchBase owner;


   /**
    * The owner is kept so that run() can call its protected handler, which is reachable from this
    * class in the same package.
    */
   StartedTask(final EdtDispatchBase owner, final FeedbackManager manager, final SensorSlots module)
   { //constructor
      this.owner = owner;
      this.manager = manager;
      this.module = module;
   } //constructor


   /** Calls the handleStarted method of the owner with the stored values.
    *
    * @see EdtDispatchBase#handleStarted(FeedbackManager, SensorSlots)
    */
   @Override
   public void run()
   {
      // This runs on the EDT, because EdtDispatchBase, which creates this task, passes it to
      // SwingUtilities.invokeLater.
      this.owner.handleStarted(this.manager, this.module);
   }

} //class
