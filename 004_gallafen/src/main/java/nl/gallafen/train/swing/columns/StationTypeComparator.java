/*
 * Orders BlockController2 items by the declaration order of their station type. Example: ordinals
 * 1 and 3 give 1 - 3 = -2, so the first controller sorts earlier. Both controllers must be
 * non-null.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.train.model.BlockController2;

class StationTypeComparator implements Comparator {

    StationTypeComparator(StationTypeColumn owner) {
        this.owner = owner;
    }

    final StationTypeColumn owner;


    public int compareStationTypes(BlockController2 stationType1, BlockController2 stationType2) {
        return stationType1.getStationType().ordinal() - stationType2.getStationType().ordinal();
    }

    public int compare(Object o1, Object o2) {
        return compareStationTypes((BlockController2) o1, (BlockController2) o2);
    }
}
