/*
 * Shows the StationType of a BlockController2 under the localized station.type heading, keyed on
 * StationProperty.TYPE, and sorts rows by type order with StationTypeComparator.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.StationType;

public class StationTypeColumn extends TrainColumn {

    public StationTypeColumn() {
        super(Messages.get("station.type"), StationProperty.TYPE);
    }

    @Override
    public Class getValueClass() {
        return StationType.class;
    }

    public Object getStationType(BlockController2 controller) {
        // A null controller shows as StationType.OTHER rather than as a null value.
        return controller != null ? controller.getStationType() : StationType.OTHER;
    }

    @Override
    public Comparator getComparator() { return new StationTypeComparator(this); }

    @Override
    public Object getValue(Object o) { return getStationType((BlockController2)o); }
}
