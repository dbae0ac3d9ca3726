/*
 * A text label on the layout that keeps alignment, orientation, font, colour, text and an optional
 * background and border. setText splits the text into lines once and calls onChanged. draw hands
 * those lines to a Painter along with the label's colour and font. createView copies position,
 * alignment, direction, colour, font and text into a TextItem. A copy takes every field value from
 * its source, including the same lines array.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.item.ItemContext;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.TextItem;
import nl.gallafen.train.item.ViewFactory;
import nl.gallafen.train.route.DrawLayer;

public final class TextLabel extends AbstractElement {
    /**
     * Shared placeholder used while the text is empty, so draw always receives at least one line.
     */
    private static final String[] defaultLines = {"abc"};

    private Alignment horizontalAlign = Alignment.CENTER;
    private Alignment verticalAlign = Alignment.CENTER;
    private Direction orientation = Direction.HORIZONTAL;
    private Font2 font = TextItem.defaultFont;
    private Color2 color = TextItem.defaultColor;
    private String text = "";
    private String[] lines = defaultLines;
    /**
     * The fill of the label's area; none by default.
     */
    private LabelBackground background = LabelBackground.NONE;
    /**
     * The stroke of the line around the label; null when it has none.
     */
    private Stroke border;

    public TextLabel() {
    }

    public TextLabel(ItemContext context) {
        Palette palette = context.getPalette();
        // The colour comes from the context palette's default entry instead of
        // TextItem.defaultColor.
        this.color = palette.getColor(palette.getDefaultColor());
    }

    protected TextLabel(TextLabel other) {
        super(other);
        horizontalAlign = other.horizontalAlign;
        verticalAlign = other.verticalAlign;
        orientation = other.orientation;
        font = other.font;
        color = other.color;
        text = other.text;
        // The lines array is shared with the source; setText replaces the array rather than
        // writing into it.
        lines = other.lines;
        background = other.background;
        border = other.border;
    }

    public TextLabel copy() {
        return new TextLabel(this);
    }

    public TextItem createView(ViewFactory f) {
        TextItem view = new TextItem(getTileX(), getTileY(), getTileWidth(), getTileHeight());
        view.setAlignment(getHorizontalAlign(), getVerticalAlign());
        view.setDirection(getOrientation());
        view.setColor(getColor());
        view.setFont(getFont());
        view.setText(getText());
        return view;
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.TEXT;
    }

    public Alignment getHorizontalAlign() {
        return horizontalAlign;
    }

    public Alignment getVerticalAlign() {
        return verticalAlign;
    }

    public void setAlignments(Alignment horizontal, Alignment vertical) {
        this.horizontalAlign = horizontal;
        this.verticalAlign = vertical;
    }

    public Direction getOrientation() {
        return orientation;
    }

    public void setOrientation(Direction orientation) {
        this.orientation = orientation;
    }

    public void setDirection(boolean flipped) {
        // A vertical label becomes DOWN when flipped and UP otherwise; a horizontal one stays
        // HORIZONTAL whatever the flag is.
        if (!orientation.isHorizontal()) {
            orientation = flipped ? Direction.DOWN : Direction.UP;
        } else {
            orientation = Direction.HORIZONTAL;
        }
    }

    public Font2 getFont() {
        return font;
    }

    public void setFont(Font2 font) {
        this.font = font;
    }

    public Color2 getColor() {
        return color;
    }

    public void setColor(Color2 color) {
        this.color = color;
    }

    public LabelBackground getBackground() {
        return background;
    }

    /**
     * @return the stroke of the line around the label, null when it has none
     */
    public Stroke getBorder() {
        return border;
    }

    public void set(LabelBackground background) {
        this.background = background;
    }

    /**
     * Sets the stroke of the line around the label; null for none.
     */
    public void set(Stroke border) {
        this.border = border;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        // Setting equal text does nothing, so onChanged runs only on a real change.
        if (!text.equals(value)) {
            text = value;
            // CRLF is tried first, so "a\r\nb" gives two lines, not three. String.split also drops
            // trailing empty pieces, so "a\n" gives one line. Empty text falls back to the
            // placeholder.
            lines = text.length() == 0 ? defaultLines : text.split("\r\n|\r|\n");
            onChanged();
        }
    }

    @Override
    public void draw(Painter f) {
        // Colour and font are set on the painter before paintText, so the lines use this label's
        // style.
        f.setColorAndFont(color, font);
        f.paintText(getElement(), orientation, horizontalAlign, verticalAlign, lines);
    }

    public Item create(ViewFactory f) {
        return createView(f);
    }

    public LayoutItem duplicate() {
        return copy();
    }
}
