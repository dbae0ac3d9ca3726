/*
 * Runnable that performs one key switch through a BufferedSession. It marks the change as started,
 * asks switchKey to switch the given address, and confirms the state whenever switchKey returns
 * true, without checking whether the accessory was already in it. BufferedSession.afterSwitch runs
 * after every attempt.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.RailComEntry;

class KeySwitchTask implements Runnable {
    final Accessory accessory;

    final AccessoryState state;

    final RailComEntry descriptor;

    final int address;

    final BufferedSession controller;


    KeySwitchTask(BufferedSession controller, Accessory accessory,
                  AccessoryState state, RailComEntry descriptor, int address)
    {
        this.controller = controller;
        this.accessory = accessory;
        this.state = state;
        this.descriptor = descriptor;
        this.address = address;
    }


    @Override
    public void run()
    {
        controller.startAccessoryChange( accessory, state );

        if ( controller.switchKey( accessory, state, descriptor, address ) )
        {
            controller.confirmAccessoryState( accessory, state );
        }

        BufferedSession.afterSwitch();
    }


    @Override
    public String toString()
    {
        // Describes the switch by its descriptor, not by the address.
        return "Switch key " + accessory.getDisplayName() +
               " (" + descriptor + ") = " + state;
    }
}
