package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.control.ControlItem;
import nl.gallafen.train.control.Interface_;

/**
 * Utility methods.
 */
public final class TrainUtils {
    
    
    /**
     * Looks only at the locomotive at index 1 and requires its connection to be active.
     */
    public static boolean hasActiveLocomotive(TrainRegistry aRegistry) {

        boolean ret = false;

        ControlItem item = aRegistry.get(ControlType.VEHICLES, 1);

        if (item != null) {
            Interface_ connection = item.getConnection();
            ret = (connection != null && connection.isActive());
        }

        return ret;
    }
    
    
    /**
     * False for an empty collection and as soon as any connection is not connected; every element
     * must be an Interface_.
     */
    public static boolean allConnected(Collection pConnections) {
        
        int count = 0;
        
        for (Interface_ connection : (Collection<Interface_>)pConnections) {
            if (connection.isConnected()) {
                count++;
                
            } else {
                count = 0;
                break;
            }
        }
        
        return (count > 0);
    }


    /**
     * Null when no locomotive is held; otherwise the locomotive's connection, which may itself be
     * null.
     */
    public static Interface_ getActiveHandle(LocomotiveHolder pItem) {

        Interface_ ret;
        ControlItem item = pItem.getLocomotive();

        if (item != null) {
            ret = item.getConnection();

        } else {
            ret = null;
        }

        return ret;
    }


    public static String describe(ControlItem pItem) {

        StringBuilder builder = new StringBuilder(20);

        builder.append(pItem.getId())
            .append(" : ")
            .append(describe(pItem.getConnection()));

        return builder.toString();
    }


    /**
     * A null handle prints as "--"; an empty name falls back to the descriptor's name.
     */
    public static String describe(Interface_ pHandle) {

        String ret;

        if (pHandle == null) {
            ret = "--";

        } else {
            ret = pHandle.getName();

            if (ret.length() == 0) {
                ret = pHandle.getDescriptor().getName();
            }
        }

        return ret;
    }


    // Init ===================================================================

    private TrainUtils() {
        super();
    }
}
