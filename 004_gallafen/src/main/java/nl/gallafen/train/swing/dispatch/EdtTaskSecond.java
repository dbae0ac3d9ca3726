package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LocomotiveRegistry;

/**
 * Holds one registry for a later call to the owner's handleObjectReset.
 */
class EdtTaskSecond
   implements Runnable
{ //class


   final LocomotiveRegistry registry;


   final EdtObjectListener owner;


   EdtTaskSecond(final EdtObjectListener owner, final LocomotiveRegistry registry)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.registry = registry;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // This calls the owner's handleObjectReset with the stored registry.
      this.owner.handleObjectReset(this.registry);
   }

} //class
