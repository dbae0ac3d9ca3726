/*
 * Static, null-tolerant comparison helpers for sorting editor items. Each compareBy method ranks a
 * null argument before any non-null one and treats two nulls as equal. It then hands off to a
 * field-specific order: names ignoring case, routes through AddressList, titles through the
 * train's name, and chain links by their index within their chain.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.common.NaturalOrderComparator;
import nl.gallafen.train.model.ChainLink;
import nl.gallafen.train.model.LinkedChain;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.util.CaseOrder;

public final class Comparators {

    /** Orders strings naturally, ignoring case. */
    public static final Comparator STRING_ORDER = NaturalOrderComparator.caseInsensitiveOrder();

    private Comparators() {
        // Only static methods
    }

    public static final int compareByName(final ResourceItem theFirst, final ResourceItem theSecond) {
        if (theFirst == null) {
            return theSecond == null ? 0 : -1;
        }
        if (theSecond == null) {
            return 1;
        }
        return CaseOrder.INGORE_CASE.compare(theFirst.getName(), theSecond.getName());
    }

    public static final int compareByPosition(final RouteHolder theFirst, final RouteHolder theSecond) {
        if (theFirst == null) {
            return theSecond == null ? 0 : -1;
        }
        if (theSecond == null) {
            return 1;
        }
        return AddressList.compare(theFirst.getRoute(), theSecond.getRoute());
    }

    /**
     * Compares the trains' names through compareByName, so a holder whose train is null sorts
     * before one whose train is set.
     */
    public static final int compareByTitle(final RouteHolder theFirst, final RouteHolder theSecond) {
        if (theFirst == null) {
            return theSecond == null ? 0 : -1;
        }
        if (theSecond == null) {
            return 1;
        }
        return compareByName(theFirst.getTrain(), theSecond.getTrain());
    }

    public static final int compareByKey(final ChainLink theFirst, final ChainLink theSecond) {
        if (theFirst == null) {
            return theSecond == null ? 0 : -1;
        }
        if (theSecond == null) {
            return 1;
        }
        // Only indices are compared, never which chain a link belongs to, so links at index 2 of
        // two different chains compare equal. A link in no chain gets -1 and so comes before one
        // at index 0.
        return Integer.compare(indexInChain(theFirst), indexInChain(theSecond));
    }

    /**
     * The position of the link in its chain, which orders the links; -1 when it is in no chain.
     */
    private static int indexInChain(final ChainLink link) {
        final LinkedChain chain = link.getChain();
        return chain != null ? chain.getLinks().indexOfItem(link) : -1;
    }

}
