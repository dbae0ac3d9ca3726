/*
 * Places route holders into an indexed store at each address of a linked AddressList, shifted by
 * getOffset. addRoute and removeRoute walk the list node by node, and moveRoute removes the holder
 * from its old route before adding it on its current one.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.util.ImmutableList;

public interface RouteIndexed {

    Controller getOwner();

    int getOffset();

    boolean isDirty();

    ImmutableList ensureCapacity(int minCount);

    void setItem(int index, RouteHolder item);

    void removeItem(int index, RouteHolder item);

    default void addRoute(RouteHolder item, AddressList startRoute) {

        for(AddressList node = startRoute; node != null; node = node.getNext()) {

            // With offset 100, address 105 maps to index 5. Address 99 gives -1, which is skipped,
            // and no upper bound is checked here.
            int index = node.getAddress() - getOffset();

            if(index >= 0) {

                setItem(index, item);

            }

        }

    }

    default void removeRoute(RouteHolder item, AddressList startRoute) {

        for(AddressList node = startRoute; node != null; node = node.getNext()) {

            int index = node.getAddress() - getOffset();

            if(index >= 0) {

                removeItem(index, item);

            }

        }

    }

    default void moveRoute(RouteHolder item, AddressList oldRoute) {

        // Removing first means indices shared by the old and new routes end with the item set, not
        // removed.
        removeRoute(item, oldRoute);

        addRoute(item, item.getRoute());

    }

}
