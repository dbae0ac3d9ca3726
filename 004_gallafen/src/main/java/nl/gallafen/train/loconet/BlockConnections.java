package nl.gallafen.train.loconet;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;

/**
 * How two blocks of the layout join, for linking them on the Dinamo bus.
 */
final class BlockConnections {
    private BlockConnections() {
    }

    /**
     * True when the second block is reached from the forward (A, next side) end of the first,
     * false when it is reached from its B end, null when the blocks do not join.
     */
    static Boolean connectsForward(LayoutBlock from, LayoutBlock to) {
        if (reaches(from.getEndA(), from, to)) {
            return Boolean.TRUE;
        }
        if (reaches(from.getEndB(), from, to)) {
            return Boolean.FALSE;
        }
        return null;
    }

    private static boolean reaches(Route end, LayoutBlock from, LayoutBlock to) {
        if (end == null) {
            return false;
        }
        List<Object> blocks = new ArrayList<>();
        end.collectInto(blocks, from);
        return blocks.contains(to);
    }
}
