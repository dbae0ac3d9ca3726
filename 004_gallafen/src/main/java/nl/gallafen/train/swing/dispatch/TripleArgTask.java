package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.ActionSequenceProperty;

/** Stores three arguments so that
 *  {@link SignalListenerBase#handleCheck(ActionSequenceManager, ActionSequence, ActionSequenceProperty)}
 *  can be called at a later time in the Swing EDT.
 *
 */
class TripleArgTask
    implements Runnable
{ //class

   /** The first argument for the handler. */
   final ActionSequenceManager first;


   /** The second argument for the handler. */
   final ActionSequence second;


   /** The third argument for the handler. */
   final ActionSequenceProperty third;


   /** The owner of this task. */
   final SignalListenerBase owner;


   /**
    * Creates a task that stores the given arguments.
    *
    * @see #run()
    */
   TripleArgTask(final SignalListenerBase owner, final ActionSequenceManager first, final ActionSequence second, final ActionSequenceProperty third)
   { //constructor
      // The three arguments are kept in the same order in which handleCheck takes them.
      this.owner = owner;
      this.first = first;
      this.second = second;
      this.third = third;
   } //constructor


   /** Calls the
    *  {@link SignalListenerBase#handleCheck(ActionSequenceManager, ActionSequence, ActionSequenceProperty)} member with the stored arguments.
    *
    * @see #TripleArgTask(SignalListenerBase, ActionSequenceManager, ActionSequence, ActionSequenceProperty)
    */
   @Override
   public void run()
   {
      // The stored arguments are passed to handleCheck in the order first, second, third.
      this.owner.handleCheck(this.first, this.second, this.third);
   }

} //class
