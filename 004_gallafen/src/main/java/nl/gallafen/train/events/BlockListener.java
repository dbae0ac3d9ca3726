/*
 * Callbacks for a Valued item whose block is occupied or cleared over a given Range.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.Valued;

public interface BlockListener {

    void onBlockCleared(Valued item, Range range);

    void onBlockOccupied(Valued item, Range range);

}
