package nl.gallafen.train.swing.source;

import nl.gallafen.train.util.Grouping;

/**
 * Gives the grouping that output numbers and addresses are shown in.
 */
public interface DisplaySource {

    /**
     * @return the grouping to format numbers with
     */
    Grouping getGrouping();
}
