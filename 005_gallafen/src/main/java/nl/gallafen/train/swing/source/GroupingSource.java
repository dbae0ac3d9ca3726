package nl.gallafen.train.swing.source;

import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.world.World;

/**
 * Gives the grouping that addresses are shown in: the one a world sets, and the one used where no
 * world is known.
 */
public interface GroupingSource {

    /**
     * @param world the world the addresses belong to, or null
     * @return the grouping to format the world's addresses with
     */
    Grouping groupingFor(World world);

    /**
     * @return the grouping to format addresses with when no world is known
     */
    Grouping getDefaultGrouping();
}
