/*
 * Runnable that passes the target state's isActive value for one device to switchPermanent on a
 * BufferedSession, and confirms the state only when that call returns true. Unlike the other
 * switch tasks, it does not call startAccessoryChange first. BufferedSession.afterSwitch runs
 * after every attempt.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryState;

class PermanentSwitchTask implements Runnable {
    final AccessoryState state;

    final Accessory accessory;

    final Address device;

    final int number;

    final BufferedSession controller;


    PermanentSwitchTask( BufferedSession controller, AccessoryState state,
                         Accessory accessory, Address device, int number )
    {
        this.controller = controller;
        this.state = state;
        this.accessory = accessory;
        this.device = device;
        this.number = number;
    }


    @Override
    public void run()
    {
        boolean newValue = state.isActive();

        if ( controller.switchPermanent( accessory, device, newValue ) )
        {
            controller.confirmAccessoryState( accessory, state );
        }

        BufferedSession.afterSwitch();
    }


    @Override
    public String toString()
    {
        // The number appears only in this description.
        return "Switch permanently " + accessory.getDisplayName() + " (" + number +
               ") = " + state;
    }
}
