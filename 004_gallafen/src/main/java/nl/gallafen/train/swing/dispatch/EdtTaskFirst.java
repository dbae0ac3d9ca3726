package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;

/**
 * Holds a registry and a locomotive so that the owner's handleObjectRemoved can be called later,
 * when run() executes.
 */
class EdtTaskFirst
   implements Runnable
{ //class


   /**
    * The fields are final and assigned once, in the constructor.
    */
   final LocomotiveRegistry registry;


   final Locomotive2 locomotive;


   final EdtObjectListener owner;


   EdtTaskFirst(final EdtObjectListener owner, final LocomotiveRegistry registry, final Locomotive2 locomotive)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.registry = registry;
      this.locomotive = locomotive;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // This calls the owner's handleObjectRemoved with the stored pair.
      this.owner.handleObjectRemoved(this.registry, this.locomotive);
   }

} //class
