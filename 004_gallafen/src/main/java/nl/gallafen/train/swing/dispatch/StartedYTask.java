package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;

/** Stores the arguments of {@link EdtDispatchYBase#notifyStarted(TurntableRegistry, Signal2)}
 *  so it can be handled at a later time in the Swing EDT.
 *
 */
class StartedYTask
    implements Runnable
{ //class

   /** The first stored argument. */
   final TurntableRegistry registry;


   /** The second stored argument. */
   final Signal2 signal;


   /** The owner of this StartedYTask type. */
   final EdtDispatchYBase owner;


   /**
    * Creates an instance of this type by saving both arguments.
    *
    * @see #run()
    */
   StartedYTask(final EdtDispatchYBase owner, final TurntableRegistry registry, final Signal2 signal)
   { //constructor
      // The owner must not be null, because run() calls its handler without checking.
      this.owner = owner;

      // store the arguments
      this.registry = registry;
      // The Signal2 reference is stored uncopied for the deferred call.
      this.signal = signal;
   } //constructor


   /** Calls {@link EdtDispatchYBase#handleStarted(TurntableRegistry, Signal2)} with the stored arguments.
    *
    * @see #StartedYTask(EdtDispatchYBase, TurntableRegistry, Signal2)
    */
   @Override
   public void run()
   {
      // This runs on the EDT after notifyStarted has returned.
      this.owner.handleStarted(this.registry, this.signal);
   }

} //class
