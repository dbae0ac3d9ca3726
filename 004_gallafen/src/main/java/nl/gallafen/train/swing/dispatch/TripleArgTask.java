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
   final ActionSequenceManager manager;


   /** The second argument for the handler. */
   final ActionSequence sequence;


   /** The third argument for the handler. */
   final ActionSequenceProperty property;


   /** The owner of this task. */
   final SignalListenerBase owner;


   /**
    * Creates a task that stores the given arguments.
    *
    * @see #run()
    */
   TripleArgTask(final SignalListenerBase owner, final ActionSequenceManager manager, final ActionSequence sequence, final ActionSequenceProperty property)
   { //constructor
      // The three arguments are kept in the same order in which handleCheck takes them.
      this.owner = owner;
      this.manager = manager;
      this.sequence = sequence;
      this.property = property;
   } //constructor


   /** Calls the
    *  {@link SignalListenerBase#handleCheck(ActionSequenceManager, ActionSequence, ActionSequenceProperty)} member with the stored arguments.
    *
    * @see #TripleArgTask(SignalListenerBase, ActionSequenceManager, ActionSequence, ActionSequenceProperty)
    */
   @Override
   public void run()
   {
      // The stored arguments are passed to handleCheck in the order manager, sequence, property.
      this.owner.handleCheck(this.manager, this.sequence, this.property);
   }

} //class
