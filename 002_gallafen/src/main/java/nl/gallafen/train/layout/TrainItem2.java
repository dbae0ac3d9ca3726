/*
 * A track piece that shows a block and the trains in it, with its label panel held by a BlockPanel
 * helper. Orientation, alignment and spacing pass straight through to that helper. Hit tests
 * accept either the piece or the panel, and drawing, clicks and the bound block all go through the
 * helper. Connecting a tile hands the helper the block it held before the connection. appendStatus
 * and appendBlockInfo write a block's length and, at higher detail, each train with its position
 * and wait time.
 */
package nl.gallafen.train.layout;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.LayoutViewFactory;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.ViewFactory;
import nl.gallafen.train.item.BlockItem;
import nl.gallafen.train.item.Detail;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.util.Messages;
import nl.gallafen.train.route.DrawLayer;

public final class TrainItem2 extends AbstractTrackPiece implements Editable, SignalPart, SwitchableTile {
    /**
     * Looked up once when the class loads and reused for every status text.
     */
    private static final String trainText = Messages.get("train");
    private static final String waitText = Messages.get("group.state.wait");

    private final BlockPanel helper;

    public TrainItem2() {
        this.helper = new BlockPanel(this);
    }

    public TrainItem2(Direction orientation, Alignment alignment, float spacing) {
        this.helper = new BlockPanel(this, orientation, alignment, spacing);
    }

    protected TrainItem2(TrainItem2 other) {
        super(other);
        // Each copy gets its own BlockPanel, built from the source's panel and bound to the new
        // piece.
        this.helper = new BlockPanel(this, other.helper);
    }

    public TrainItem2 copy() {
        return new TrainItem2(this);
    }

    public BlockItem createView(ViewFactory f) {
        return new BlockItem(getTileX(), getTileY(), getIndex(), getSide(),
                (LayoutViewFactory) f, getOrientation(), getAlignment(), getSpacing());
    }

    @Override
    public void dispose() {
        helper.detach();
        super.dispose();
    }

    @Override
    public final int getLayer() {
        return 42;
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.WIDE_INFO;
    }

    @Override
    public final Direction getOrientation() {
        return helper.getOrientation();
    }

    @Override
    public final void setOrientation(Direction orientation) {
        helper.setOrientation(orientation);
    }

    @Override
    public final Alignment getAlignment() {
        return helper.getAlignment();
    }

    @Override
    public final void setAlignment(Alignment alignment) {
        helper.setAlignment(alignment);
    }

    @Override
    public final float getSpacing() {
        return helper.getSpacing();
    }

    @Override
    public final void setSpacing(float spacing) {
        helper.setSpacing(spacing);
    }

    @Override
    public final boolean containsAt(Point2 point) {
        // A point on the label panel counts as a hit even outside the piece's own area.
        return super.containsAt(point) || helper.containsAt(point);
    }

    @Override
    public final boolean intersects(nl.gallafen.graphics.Bounds area) {
        return super.intersects(area) || helper.intersects(area);
    }

    @Override
    public void assignPlacement(Block2 block) {
        // Calls super.connect directly, so the helper is not rebound the way connect and attachRef
        // would rebind it.
        super.connect(new BlockReference(block));
    }

    public boolean attachRef(TrackTile tile) {
        // Read before connecting. The helper receives it only when super.connect succeeds; a
        // failed connect leaves the helper untouched and returns false.
        Block2 previous = getTrainAt();
        if (super.connect(tile)) {
            helper.bindBlock(previous);
            return true;
        }
        return false;
    }

    @Override
    public BlockReference getLayout() {
        // A null connection passes the cast and yields null; a connection that is not a TrackTile
        // throws ClassCastException.
        TrackTile tile = (TrackTile) getConnection();
        if (tile instanceof BlockReference) {
            return (BlockReference) tile;
        }
        return null;
    }

    @Override
    public final Block2 getTrainAt() {
        return helper.getBlock();
    }

    @Override
    public void setPlacement(Block2 block) {
        helper.setBlock(block);
    }

    @Override
    public void draw(Painter f) {
        Block2 block = f.getBlock((SwitchableTile) this);
        nl.gallafen.train.item.Direction side = getSide();
        // The side is highlighted only in an enabled painter mode. The panel is always painted,
        // turned by the side's rotation about the piece's centre.
        if (f.getMode().isEnabled()) {
            f.highlightSide(side);
        }
        helper.paint(f, block, side.toRotation(), getCenterX(), getCenterY());
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        // Only press events reach the helper and are reported as handled.
        if (!event.isPressed()) {
            return false;
        }
        helper.handleClick(event);
        return true;
    }

    @Override
    public final Class getComponentClass(Point2 point) {
        return Block2.class;
    }

    @Override
    public boolean accepts(ResourceItem item) {
        // Identity comparison with the current block; a null item matches when no block is bound.
        return getTrainAt() == item;
    }

    public final Block2 getBlockFor(Point2 point) {
        return getTrainAt();
    }

    @Override
    public final void setComponent(Point2 point, ResourceItem item) {
        // Anything that is not a Block2, including null, is ignored.
        if (item instanceof Block2) {
            setPlacement((Block2) item);
        }
    }

    @Override
    public final boolean appendStatus(ItemWriter writer, Point2 point) {
        Block2 block = getTrainAt();
        // Nothing is written and false is returned when no block is bound.
        if (block == null) {
            return false;
        }
        return appendBlockInfo(writer, block);
    }

    static final boolean appendBlockInfo(ItemWriter writer, Block2 block) {
        writer.writeObject(block);
        Detail detail = writer.getCurrent();
        // Base detail writes only the block; higher detail adds its length and its trains.
        if (detail.isNotBase()) {
            ActiveTrainSet trains = block.getTrainBag();
            int count = trains.count();

            writer.writeText(" (");
            // Rounded to one decimal: 12.345 becomes round(123.45) / 10 = 12.3.
            writer.writeObject(Float.valueOf(Math.round(block.getLength() * 10) / 10.0F));
            writer.writeText(" cm)");
            if (count > 0) {
                TrainEndpointSet endpoints = block.getPosition();
                for (int i = 0; i < count; i++) {
                    TrainState state = trains.getAt(i);
                    // In full detail, each train after the first gets an extra line break ahead of
                    // the one appendAttribute writes. A wait time follows when the block has an
                    // endpoint for that train.
                    if (detail.isFull()) {
                        if (i > 0) {
                            writer.newLine();
                        }
                        appendAttribute(writer, state);
                        TrainEndpoint endpoint = endpoints.getEndpoint(state.getTrain());
                        if (endpoint != null) {
                            appendTimer(writer, endpoint);
                        }
                    } else {
                        appendAttribute(writer, state);
                    }
                }
            }
        }
        return true;
    }

    private static void appendAttribute(ItemWriter writer, TrainState state) {
        Train2 train = state.getTrain();
        writer.newLine();
        writer.writeText(trainText);
        writer.writeChar('=');
        writer.writeText(train.getName());
        float position = state.getAdjustedPosition();
        // A NaN position leaves only the train's name. The arrow appears only for a specific side
        // and points right for next.
        if (!Float.isNaN(position)) {
            TrackSide direction = state.getDirection().getSide();
            writer.writeText(" (");
            if (direction.isSpecific()) {
                writer.writeChar(direction.isNext() ? '→' : '←');
            }
            writer.writeObject(Float.valueOf(Math.round(position * 10) / 10.0F));
            writer.writeText(" cm)");
        }
    }

    private static void appendTimer(ItemWriter writer, TrainEndpoint endpoint) {
        // The duration is divided by 1000 and labelled as seconds, without rounding: 2500 gives
        // 2.5 s.
        double seconds = endpoint.getDuration() / 1000.0D;
        writer.newLine();
        writer.writeText(waitText);
        writer.writeObject(Double.valueOf(seconds));
        writer.writeText(" s");
    }

    @Override
    public boolean connect(Connection connection) {
        // Any connection that is not a TrackTile throws ClassCastException; all others go through
        // attachRef.
        return attachRef((TrackTile) connection);
    }

    public Item create(ViewFactory f) {
        return createView(f);
    }

    public LayoutItem duplicate() {
        return copy();
    }

    @Override
    public ResourceItem getComponent(Point2 point) {
        // The point is ignored; the bound block is returned wherever the piece is hit.
        return getBlockFor(point);
    }
}
