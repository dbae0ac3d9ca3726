package nl.gallafen.train.view;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.RailItem;

/**
 * The view of a tile that shows a label: the style of its text, the number of tiles it marks and
 * the stop it shows. A label has no compass orientation; its text has an orientation of its own.
 */
public class LabelView extends TileView {

    private final nl.gallafen.text.Direction textOrientation;
    private final Alignment alignment;
    private final float spacing;
    private final int count;
    private RailItem stop;

    public LabelView(int tileX, int tileY, nl.gallafen.text.Direction textOrientation, Direction side,
            BoardView board, Alignment alignment, float spacing, int count) {
        super(tileX, tileY, Direction.NONE, side, board);
        this.textOrientation = textOrientation;
        this.alignment = alignment;
        this.spacing = spacing;
        this.count = count;
    }

    public final Alignment getAlignment() {
        return alignment;
    }

    public final float getSpacing() {
        return spacing;
    }

    public final int getCount() {
        return count;
    }

    public final RailItem getStop() {
        return stop;
    }

    public final void setStop(RailItem stop) {
        this.stop = stop;
    }
}
