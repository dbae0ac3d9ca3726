/*
 * Compares Configurable2 items by their getName2 strings through TrainColumn.defaultComparator,
 * the same case-insensitive natural-order comparator that DescriptionComparator uses, so both
 * columns order text alike.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.train.model.Configurable2;

/**
 * Sorts items by name using the shared column comparator.
 */
class NameComparator implements Comparator {

    NameComparator(NameColumn owner) { this.owner = owner; }

    final NameColumn owner;


    public int compareNames(Configurable2 controller1, Configurable2 controller2) {
        String name1 = controller1.getName2();
        String name2 = controller2.getName2();
        return TrainColumn.defaultComparator.compare(name1, name2);
    }

    public int compare(Object o1, Object o2) {
        return compareNames((Configurable2)o1, (Configurable2)o2);
    }
}
