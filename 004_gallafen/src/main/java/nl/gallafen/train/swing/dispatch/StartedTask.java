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
   final SensorSlots value;


   final FeedbackManager state;


   final EdtDispatchBase owner;


   /**
    * The owner is kept so that run() can call its protected handler, which is reachable from this
    * class in the same package.
    */
   StartedTask(final EdtDispatchBase owner, final FeedbackManager state, final SensorSlots value)
   { //constructor
      this.owner = owner;
      this.state = state;
      this.value = value;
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
      this.owner.handleStarted(this.state, this.value);
   }

} //class
