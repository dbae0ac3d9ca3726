package nl.gallafen.train.view;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.item.Direction;

/**
 * The view of a text label along a track.
 */
public final class TextLabelView extends LabelView {

    public TextLabelView(int tileX, int tileY, nl.gallafen.text.Direction textOrientation, Direction side,
            BoardView board, Alignment alignment, float spacing, int count) {
        super(tileX, tileY, textOrientation, side, board, alignment, spacing, count);
    }
}
