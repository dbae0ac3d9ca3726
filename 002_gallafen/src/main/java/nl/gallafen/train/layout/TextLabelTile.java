package nl.gallafen.train.layout;

import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.TextLabelView;
import nl.gallafen.train.view.ViewContainer;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * Text label tile along a track.
 */
public final class TextLabelTile extends AbstractLabel implements SwitchableTile {


    /**
     * Creates new, horizontal and centered {@link TextLabelTile}.
     */
    public TextLabelTile() {
        // A count of 0 marks no span of tiles.
        this(Direction.HORIZONTAL, Alignment.CENTER, 0.0f);
    }

    /**
     * Creates new {@link TextLabelTile}.
     *
     * @param orientation Direction of orientation of the label.
     * @param position Alignment of the track text label.
     * @param count Number of tiles a text label marks.
     */
    public TextLabelTile(Direction orientation, Alignment position, float count) {
        super(orientation, position, count);
    }

    /**
     * Creates new {@link TextLabelTile}.
     *
     * @param t {@link TextLabelTile} to make a clone of.
     */
    protected TextLabelTile(TextLabelTile t) {
        super(t);
    }

    @Override
    public TextLabelTile copy() {
        // copy goes through the copy constructor so label settings are kept.
        return new TextLabelTile(this);
    }

    public TextLabelView createView(ViewContainer item) {
        TextLabelView g = new TextLabelView(getTileX(), getTileY(), getOrientation(), getSide(), (BoardView) item,
                getAlignment(), getSpacing(), getCount());

        // // Copy the 'stop' property
        g.setStop(getStop());
        return g;
    }

    @Override
    protected void drawLabel(Painter g) {
        // The label is drawn as a plain tile.
        g.paintBlockSegment((SwitchableTile) this);
    }
}
