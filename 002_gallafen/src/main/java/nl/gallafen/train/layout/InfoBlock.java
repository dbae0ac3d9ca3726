/*
 * A track piece that hands its orientation, alignment, spacing, attached rail item and part of its
 * hit area to one InfoLabel it owns, built in every constructor with this piece as host. Drawing
 * paints either the subclass content or plain bounds, then the label on top. Pointer presses go to
 * the label, which may pass the item back through detachStop. dispose releases the label before
 * the base dispose so the item stops notifying it.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.model.FeedbackWriter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.route.DrawLayer;

/**
 * Base for a track piece that carries an {@link InfoLabel info label} showing the state of an
 * attached rail item. Subclasses draw the piece itself.
 */
public abstract class InfoBlock extends AbstractTrackPiece implements StopHolder, Editable, Linkable2 {

    /** The status label showing the attached rail item. */
    private final InfoLabel info;

    protected InfoBlock() {
        super();
        info = new InfoLabel(this);
    }

    protected InfoBlock(Direction orientation, Alignment alignment, float spacing) {
        super();
        info = new InfoLabel(this, orientation, alignment, spacing);
    }

    protected InfoBlock(InfoBlock other) {
        super(other);
        // The copied label is hosted by this new piece, not by other, and adopts other's item
        // through setCar, which registers this label's own listener on it.
        info = new InfoLabel(this, other.info);
    }

    @Override
    public final DrawLayer getKind() {
        return DrawLayer.INFO;
    }

    @Override
    public void dispose() {
        // Release the label's listener/attached item before base resources.
        info.release();
        // Releasing first removes the label's listener from the item and clears the reference
        // before the base tears down.
        super.dispose();
    }

    @Override
    public final int getLayer() {
        return 21;
    }

    @Override
    public final Direction getOrientation() {
        return info.getOrientation();
    }

    @Override
    public final void setOrientation(Direction orientation) {
        info.setOrientation(orientation);
    }

    @Override
    public Alignment getAlignment() {
        return info.getAlignment();
    }

    @Override
    public void setAlignment(Alignment alignment) {
        info.setAlignment(alignment);
    }

    @Override
    public float getSpacing() {
        return info.getSpacing();
    }

    @Override
    public void setSpacing(float spacing) {
        info.setSpacing(spacing);
    }

    /** Whatever is hooked to this piece. */
    @Override
    public final RailItem getStop() {
        return info.getCar();
    }

    @Override
    public final void setStop(RailItem item) {
        info.setCar(item);
    }

    @Override
    public final boolean containsAt(Point2 p) {
        // Either the piece's own shape or the label's box counts as a hit, so a label drawn
        // outside the piece still selects it.
        return super.containsAt(p) || info.contains(p);
    }

    @Override
    public final boolean intersects(nl.gallafen.graphics.Bounds shape) {
        return super.intersects(shape) || info.intersects(shape);
    }

    @Override
    public void detachStop(RailItem item) {
        // Only unlinks the item; the label drops it through InfoLabel.detach, which
        // InfoListener.onSignal posts and which clears it only if that item is still attached.
        item.unlink();
    }

    /** Draws the info label. */
    protected final void drawInfo(Painter painter) {
        info.draw(painter, this.getElement().getX(), this.getCenterX(), this.getCenterY());
    }

    /** Draws this piece. */
    protected abstract void drawContent(Painter painter);

    @Override
    public final void draw(Painter painter) {
        // An attached item whose feedback type is a button is drawn as bounds instead of the piece
        RailItem item = this.getStop();

        // With no item attached, the subclass content is drawn.
        if (item == null || !item.getFeedbackType().isButton()) {
            this.drawContent(painter);
        } else {
            painter.drawBounds(this);
        }

        // Drawn last in both branches so the label stays above the piece or its bounds.
        this.drawInfo(painter);
    }

    @Override
    public final boolean handleEvent(PointerEvent event) {
        if (!event.isPressed()) {
            return false;
        }

        // The press is consumed even with no item attached, because handleInput then simply
        // returns.
        info.handleInput(event);

        return true;
    }

    @Override
    public final Class getComponentClass(Point2 point) {
        return RailItem.class;
    }

    @Override
    public boolean accepts(ResourceItem item) {
        return this.getStop() == item;
    }

    public final RailItem findCar(Point2 point) {
        return this.getStop();
    }

    @Override
    public final void setComponent(Point2 point, ResourceItem item) {
        if (item instanceof RailItem) {
            // Any other item type is ignored and the current item stays attached.
            this.setStop((RailItem) item);
        }
    }

    @Override
    public final boolean appendStatus(ItemWriter status, Point2 point) {
        RailItem item = this.getStop();
        if (item == null) {
            return false;
        } else {
            return FeedbackWriter.write(status, item);
        }
    }

    @Override
    public ResourceItem getComponent(Point2 point) {
        return this.findCar(point);
    }
}
