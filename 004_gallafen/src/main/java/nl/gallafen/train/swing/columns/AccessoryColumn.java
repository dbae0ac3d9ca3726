/*
 * Defines a column over Signal items whose cell value is the signal object itself, with sorting
 * delegated to an AccessoryComparator that orders by aspect; any number of properties may be
 * given, and all of them are passed to TrainColumn.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Signal;

public class AccessoryColumn extends TrainColumn {

    public AccessoryColumn(Property... types) {
        super(Messages.get("accessory.type"), types);
    }

    @Override
    public Class getValueClass() {
        return ItemType.class;
    }

    public Object getAccessory(Signal accessory) {
        return accessory;
    }

    @Override
    public Comparator getComparator() { return new AccessoryComparator(this); }

    /**
     * The cast requires every row object to be a Signal.
     */
    @Override
    public Object getValue(Object o) { return getAccessory((Signal)o); }
}
