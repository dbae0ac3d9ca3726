package nl.gallafen.train.board.item;

import nl.gallafen.graphics.Bounds;
import nl.gallafen.graphics.Painter;

/**
 * Where a switchboard is drawn: the painter and the region that must be drawn again.
 */
public interface RenderTarget {

	Painter getPainter();

	Bounds getRegion();
}
