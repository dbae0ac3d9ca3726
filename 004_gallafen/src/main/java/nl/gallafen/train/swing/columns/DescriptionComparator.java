/*
 * Compares two Configurable2 items by their descriptions through TrainColumn.defaultComparator,
 * built by NaturalOrderComparator.caseInsensitiveOrder(), so descriptions sort by the same rule
 * that NameComparator applies to names.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.train.model.Configurable2;

/**
 * Sorts items by description using the shared column comparator.
 */
class DescriptionComparator implements Comparator {

    DescriptionComparator(DescriptionColumn owner) { this.owner = owner; }

    final DescriptionColumn owner;


    public int compareDescriptions(Configurable2 controller1, Configurable2 controller2) {
        String desc1 = controller1.getDescription();
        String desc2 = controller2.getDescription();
        return TrainColumn.defaultComparator.compare(desc1, desc2);
    }

    public int compare(Object o1, Object o2) {
        return compareDescriptions((Configurable2)o1, (Configurable2)o2);
    }
}
