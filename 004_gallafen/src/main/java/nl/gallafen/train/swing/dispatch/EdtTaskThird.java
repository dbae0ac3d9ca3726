package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;

/**
 * Holds three arguments for a later call to the owner's handleObjectUpdated.
 */
class EdtTaskThird
   implements Runnable
{ //class


   final LocomotiveRegistry registry;


   final Locomotive2 locomotive;


   final LocomotiveProperty2 property;


   final EdtObjectListener owner;


   EdtTaskThird(final EdtObjectListener owner, final LocomotiveRegistry registry, final Locomotive2 locomotive, final LocomotiveProperty2 property)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.registry = registry;
      this.locomotive = locomotive;
      // The three arguments are kept in the same order in which handleObjectUpdated takes them.
      this.property = property;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // This calls the owner's handleObjectUpdated with the stored arguments in order.
      this.owner.handleObjectUpdated(this.registry, this.locomotive, this.property);
   }

} //class
