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


   final LocomotiveRegistry first;


   final Locomotive2 second;


   final LocomotiveProperty2 third;


   final EdtObjectListener owner;


   EdtTaskThird(final EdtObjectListener owner, final LocomotiveRegistry first, final Locomotive2 second, final LocomotiveProperty2 third)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.first = first;
      this.second = second;
      // The three arguments are kept in the same order in which handleObjectUpdated takes them.
      this.third = third;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // This calls the owner's handleObjectUpdated with the stored arguments in order.
      this.owner.handleObjectUpdated(this.first, this.second, this.third);
   }

} //class
