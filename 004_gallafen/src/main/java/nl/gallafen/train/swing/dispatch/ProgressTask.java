package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;

/** Stores two arguments so that
 *  {@link SignalListenerBase#handleEnd(ActionSequenceManager, ActionSequence)}
 *  can be called at a later time in the Swing EDT.
 *
 */
class ProgressTask
   implements Runnable
{ //class

   /** The first argument for the handler. */
   final ActionSequenceManager manager;


   /** The second argument for the handler. */
   final ActionSequence sequence;


   /** The owner of this task. */
   final SignalListenerBase owner;


   /**
    * Creates a task that stores the given arguments.
    *
    * @see #run()
    */
   ProgressTask(final SignalListenerBase owner, final ActionSequenceManager manager, final ActionSequence sequence)
   { //constructor
      // The owner and both arguments are kept as references for the deferred call to handleEnd.
      this.owner = owner;
      this.manager = manager;
      this.sequence = sequence;
   } //constructor


   /** Calls
    *  {@link SignalListenerBase#handleEnd(ActionSequenceManager, ActionSequence)} with the stored arguments.
    *
    * @see #ProgressTask(SignalListenerBase, ActionSequenceManager, ActionSequence)
    */
   @Override
   public void run()
   {
      // The arguments are passed to handleEnd in the order they were stored, manager then sequence.
      this.owner.handleEnd(this.manager, this.sequence);
   }

} //class
