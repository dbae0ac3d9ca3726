/*
 * Runnable that carries out one aspect switch for an accessory through a BufferedSession. It marks
 * the change as started and asks the session to switch. It confirms the new aspect only when
 * switchAspect returns true and the accessory is not already in that aspect.
 * BufferedSession.afterSwitch runs after every attempt, whether it succeeded or not.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.RailComEntry;

class AspectSwitchTask implements Runnable {

    final Accessory accessory;

    final AccessoryState aspect;

    final RailComEntry descriptor;

    final int value;

    final int index;

    final BufferedSession controller;

    AspectSwitchTask(BufferedSession controller, Accessory accessory,
                     AccessoryState aspect, RailComEntry descriptor, int value,
                     int index) {
        this.controller = controller;
        this.accessory = accessory;
        this.aspect = aspect;
        this.descriptor = descriptor;
        this.value = value;
        this.index = index;
    }


    @Override
    public void run() {
        controller.startAccessoryChange( accessory, aspect );

        if (controller.switchAspect(accessory, aspect, descriptor, value ) ) {
            if (!accessory.isInState( aspect ) ) {
                controller.confirmAccessoryState( accessory, aspect );
            }
        }

        BufferedSession.afterSwitch();
    }


    @Override
    public String toString() {
        // The index is used only here, in the description.
        return "Switch aspect " + accessory.getDisplayName() + " (" + index + ") = " + aspect;
    }
}
