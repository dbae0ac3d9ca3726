package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;

/** Stores the arguments of {@link EdtDispatchYBase#onSignalPropertyChanged(TurntableRegistry, Signal2, SequenceProperty, Object)}
 *  so it can be handled at a later time in the Swing EDT.
 *
 */
class FinishedYTask
    implements Runnable
{ //class

   /** The first stored argument. */
   final TurntableRegistry registry;


   /** The second stored argument. */
   final Signal2 signal;


   /** The third stored argument. */
   final SequenceProperty property;


   /** The owner of this FinishedYTask type. */
   final EdtDispatchYBase owner;


   /**
    * Creates an instance of this type by saving the arguments.
    *
    * @see #run()
    */
   FinishedYTask(final EdtDispatchYBase owner, final TurntableRegistry registry, final Signal2 signal, final SequenceProperty property)
   { //constructor
      // The owner must not be null, because run() calls its handler without checking.
      this.owner = owner;

      // store the arguments
      this.registry = registry;
      this.signal = signal;
      // The three arguments are kept in the same order in which handleFinished takes them.
      this.property = property;
   } //constructor


   /** Calls {@link EdtDispatchYBase#handleFinished(TurntableRegistry, Signal2, SequenceProperty)} with the stored arguments.
    *
    * @see #FinishedYTask(EdtDispatchYBase, TurntableRegistry, Signal2, SequenceProperty)
    */
   @Override
   public void run()
   {
      // This runs on the EDT; the context from onSignalPropertyChanged is not available here.
      this.owner.handleFinished(this.registry, this.signal, this.property);
   }

} //class
