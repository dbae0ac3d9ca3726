package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.TurntableRegistry;

/** Stores the argument of {@link EdtDispatchYBase#onRegistryChanged(TurntableRegistry)}
 *  so it can be handled at a later time in the Swing EDT.
 *
 */
class ResetYTask
    implements Runnable
{ //class

   /** The stored argument. */
   final TurntableRegistry registry;


   /** The owner of this ResetYTask type. */
   final EdtDispatchYBase owner;


   /**
    * Creates an instance of this type by saving the argument.
    *
    * @see #run()
    */
   ResetYTask(final EdtDispatchYBase owner, final TurntableRegistry registry)
   { //constructor
      // The owner must not be null, because run() calls its handler without checking.
      this.owner = owner;
      this.registry = registry;
   } //constructor


   /** Calls {@link EdtDispatchYBase#handleReset(TurntableRegistry)} with the stored argument.
    *
    * @see #ResetYTask(EdtDispatchYBase, TurntableRegistry)
    */
   @Override
   public void run()
   {
      // This runs on the EDT after onRegistryChanged has returned.
      this.owner.handleReset(this.registry);
   }

} //class
