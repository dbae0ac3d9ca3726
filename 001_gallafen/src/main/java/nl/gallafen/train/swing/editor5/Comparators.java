/*
 * Static comparison helpers for sorting model items. Each method treats null as less than any
 * non-null value and two nulls as equal, then hands the rest to a specific ordering.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.NumberOrder;
import nl.gallafen.train.model.NumberedElement;
import nl.gallafen.util.AlphanumericComparator;

public final class Comparators {

	private Comparators() { }

    public static final int compareByTitle(Item2 o1, Item2 o2) {

	    if (o1 == null)
	        return o2 == null
                    ? 0
                    : -1;
	    else if (o2 == null)
	        return 1;

	    // Orders labels alphanumerically and ignores case.
	    return AlphanumericComparator.INGORE_CASE.compare(o1.getLabel(), o2.getLabel());

    }

    public static final int compareByNumber(NumberedElement o1, NumberedElement o2) {

	    if (o1 == null)
	        return o2 == null
                    ? 0
                    : -1;
	    else if (o2 == null)
	        return 1;

	    return NumberOrder.compare(o1.getNumber(), o2.getNumber());

    }

    /**
     * Despite its name, this compares the two parents by number through compareByNumber. The null
     * rule there also covers elements without a parent.
     */
    public static final int compareByLabel(NumberedElement o1, NumberedElement o2) {

	    if (o1 == null)
	        return o2 == null
                    ? 0
                    : -1;
	    else if (o2 == null)
	        return 1;

	    return compareByNumber(o1.getParent(), o2.getParent());

    }

    public static final int compareByPosition(Locomotive o1, Locomotive o2) {

		if (o1 == null)
		    return o2 == null
                    ? 0
                    : -1;
		else if (o2 == null)
		    return 1;

        // Orders locomotives by their address's natural order.
        return o1.getAddress().compareTo(o2.getAddress());

    }

}
