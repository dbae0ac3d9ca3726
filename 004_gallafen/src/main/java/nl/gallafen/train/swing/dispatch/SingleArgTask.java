package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.ActionSequenceManager;

/** Stores an argument so that {@link SignalListenerBase#handleReset} can be called
 *  at a later time in the Swing EDT.
 *
 */
class SingleArgTask
    implements Runnable
{ //class

   /** The argument for the handler. */
   final ActionSequenceManager manager;


   /** The owner of this task. */
   final SignalListenerBase owner;


   /**
    * Creates a task that stores the given argument.
    *
    * @see #run()
    */
   SingleArgTask(SignalListenerBase owner, ActionSequenceManager manager)
   { //constructor
      // The argument is kept as given, and null is not rejected here.
      this.owner = owner;
      this.manager = manager;
   } //constructor


   /** Calls the
    *  {@link SignalListenerBase#handleReset} member with the stored argument.
    *
    * @see #SingleArgTask(SignalListenerBase, ActionSequenceManager)
    */
   @Override
   public void run()
   {
      // This calls handleReset on the owner with the single stored argument.
      this.owner.handleReset(this.manager);
   }

} //class
