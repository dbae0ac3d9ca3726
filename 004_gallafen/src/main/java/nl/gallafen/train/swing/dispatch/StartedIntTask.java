package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SensorSlots;

/** Stores the arguments of an {@link EdtDispatchIntBase#onChangeStart(SensorSlots, int)}
 *  call so it can be handled at a later time in the Swing EDT.
 *
 */
class StartedIntTask
    implements Runnable
{ //class

   final SensorSlots slots;


   /**
    * This is a primitive copy of the value taken when the task was built.
    */
   final int index;


   final EdtDispatchIntBase owner;


   /**
    * The parameter order here is (owner, slots, index), which matches the order in the
    * handleStarted call.
    */
   StartedIntTask(final EdtDispatchIntBase owner, final SensorSlots slots, final int index)
   { //constructor
      this.owner = owner;
      this.slots = slots;
      this.index = index;
   } //constructor


   /** Calls the handleStarted method of the owner with the stored values.
    *
    * @see EdtDispatchIntBase#handleStarted(SensorSlots, int)
    */
   @Override
   public void run()
   {
      // This runs on the EDT after onChangeStart has already returned to its caller.
      this.owner.handleStarted(this.slots, this.index);
   }

} //class
