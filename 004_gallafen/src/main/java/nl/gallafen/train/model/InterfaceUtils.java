/*
 * Static helpers that look up the Connection2 behind slots, holders and cars, report whether
 * connections are online or connected, and build text for a slot or connection. Each lookup steps
 * from an item to its Slot and then to the slot's interface, and treats a null slot or connection
 * as absent.
 */
package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;

/**
 * Utility methods.
 */
public final class InterfaceUtils {
    
    
    public static boolean hasActiveLocomotive(TrainRegistry aRegistry) {

        boolean ret = false;

        // Only the VEHICLES slot at index 1 is checked; a missing slot, a null connection, or a
        // connection that is not online gives false.
        Slot item = aRegistry.get(ControlType.VEHICLES, 1);

        if (item != null) {
            Connection2 connection = item.getInterface();
            ret = (connection != null && connection.isOnline());
        }

        return ret;
    }
    
    
    /**
     * False for an empty collection and as soon as any connection is not connected; every element
     * must be an Connection2.
     */
    public static boolean allConnected(Collection pConnections) {
        
        int count = 0;
        
        for (Connection2 connection : (Collection<Connection2>)pConnections) {
            if (connection.isConnected()) {
                count++;
                
            } else {
                // Resetting the count before breaking lets one unconnected element decide the
                // result, even after earlier connected ones.
                count = 0;
                break;
            }
        }
        
        return (count > 0);
    }


    public static Connection2 getActiveHandle(LocomotiveHolder pItem) {

        Connection2 ret;
        Slot item = pItem.getLocomotive();

        if (item != null) {
            ret = item.getInterface();

        } else {
            ret = null;
        }

        return ret;
    }


    /**
     * Null when the car is on no slot; otherwise the slot's connection, which may itself be null.
     */
    public static Connection2 findController(LayoutCar pCar) {

        Slot item = pCar.getInterface();

        return (item != null) ? item.getInterface() : null;
    }


    public static String describe(Slot pItem) {

        StringBuilder builder = new StringBuilder(20);

        // For example, slot number 3 on a connection named A gives "3 : A", and with no connection
        // it gives "3 : --".
        builder.append(pItem.getSlotNumber())
            .append(" : ")
            .append(describe(pItem.getInterface()));

        return builder.toString();
    }


    public static String describe(Connection2 pHandle) {

        String ret;

        if (pHandle == null) {
            ret = "--";

        } else {
            ret = pHandle.getName();

            // An empty connection name falls back to the description of the connection's interface
            // type.
            if (ret.length() == 0) {
                ret = pHandle.getInterfaceType().getDescription();
            }
        }

        return ret;
    }


    // Init ===================================================================

    private InterfaceUtils() {
        super();
    }
}
