/*
 * Shows a layout block on the board and hands most drawing, labelling and mouse work to a
 * BlockSymbol it owns. The symbol's block is kept equal to the block of the item's BlockMarker:
 * the copy constructor, setParent and setBlock each push the current block into it. Hit testing
 * and measuring try the base PaintedItem first and fall back to the symbol's label area. The
 * static drawIcon and icon size methods paint a standalone block with DefaultStyle, apart from any
 * instance.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.layout2.XmlNames;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.board.PaintedItem;

public final class BlockItem extends PaintedItem implements TrackControl {

    /**
     * Each copy constructs a new BlockSymbol from the source's symbol rather than reusing it.
     */
    private final BlockSymbol symbol;

    public BlockItem(InfoFormatter _format) {
	this(_format, TextDirection.HORIZONTAL);
    }

    public BlockItem(InfoFormatter _format, TextDirection _dir) {
	super();
	symbol = new BlockSymbol(this, _format, _dir);
    }

    public BlockItem(BlockItem _from) {
	super(_from);
	symbol = new BlockSymbol(this, _from.symbol);
	// Points the new symbol at whatever block getBlock() reports once the base state has been
	// copied by super(_from).
	symbol.setBlock(getBlock());
    }

    public BlockItem copy() {
	return new BlockItem(this);
    }

    @Override
    public void reset() {
	super.reset();
	symbol.release();
    }

    @Override
    protected void setParent(BlockMarker _blk) {
	super.setParent(_blk);
	// A null parent sets the symbol's block to null as well, so the label no longer refers to the
	// old block.
	symbol.setBlock(_blk != null ? _blk.getBlock() : null);
    }

    @Override
    public boolean isNearPoint(int _x, int _y) {
	// The symbol's area is only asked when the base containment test fails.
	boolean pBlk = super.containsPoint(_x, _y);
	if (!pBlk) {
	    pBlk = symbol.contains(_x, _y);
	}
	return pBlk;
    }

    @Override
    public boolean intersects(Rectangle2D _rect) {
	boolean pBlk = super.intersects(_rect);
	if (!pBlk) {
	    pBlk = symbol.intersects(_rect);
	}
	return pBlk;
    }

    @Override
    public Rectangle2D measure(Graphics2D _g, SymbolStyle _style) {
	Rectangle2D rectBlk = super.measure(_g, _style);
	// The label is only added when there is a Graphics2D to measure text with and a block to
	// label; otherwise the base rectangle comes back unchanged, so measure(null, style) gives the
	// plain item bounds.
	if (_g != null && symbol.getBlock() != null) {
	    rectBlk = symbol.drawLabel(_g, _style, rectBlk);
	}
	return rectBlk;
    }

    /**
     * Returns the text direction of the label.
     */
    public TextDirection getTextDirection() {
	return symbol.getOrientation();
    }

    /**
     * Sets the label text direction.
     */
    public void setTextDirection(TextDirection nd) {
	symbol.setOrientation(nd);
    }

    @Override
    protected Direction getLayer() {
	return Direction.NONE;
    }

    @Override
    public void paint(Graphics2D _g, SymbolStyle _style) {
	symbol.paintSymbol(_g, _style, getPaint(_style), BlockType.FREE);
    }

    @Override
    public int getColumn() {
	return 4;
    }

    public Class getPartClass(int x, int y) {
	return LayoutBlock.class;
    }

    public boolean isTarget(Object _target) {
	// Compares by identity, so only the very same LayoutBlock object matches.
	return getBlock() == _target;
    }

    public LayoutBlock getModel(int _x, int _y) {
	return getBlock();
    }

    public void setBlock(LayoutBlock _blk) {
	// With a marker, only a different block (null included) updates marker and symbol and
	// repaints; passing the current block again does nothing. Without a marker, null is ignored
	// and any other block creates a new BlockMarker.
	final var bm = getBlockMarker();
	if (bm != null) {
	    if (_blk != bm.getBlock()) {
		bm.setBlock(_blk);
                symbol.setBlock(_blk);
                invalidate();
	    }
	} else if (_blk != null) {
            setBlockMarker(new BlockMarker(_blk));
            symbol.setBlock(_blk);
	    invalidate();
	}
    }

    public void setElementAt(int _x, int _y, Configurable2 _part) {
	// A null part or one of another type fails the instanceof test and is ignored, so this path
	// cannot clear the block.
	if (_part instanceof LayoutBlock) {
	    setBlock((LayoutBlock) _part);
	}
    }

    @Override
    public void handleMouse(int x, int y, MouseEvent _e, TrainListener _tl) {
	BlockMouseHandler.handleClick(getBlock(), _e, _tl);
    }

    @Override
    public String describeAt(int x, int y, MouseEvent _me) {
	return BlockMouseHandler.describe(symbol, _me);
    }

    /**
     * Static method to contain the actual painting for the icon.
     */
    private static void drawBlock(Graphics2D _g, SymbolStyle _style, BlockType _blk,
            boolean _selected) {
        final var shape = BlockSymbol.shapeFor(_blk);
        // fill the block and then paint it.
	_g.setPaint(_style.getTextPaint());
	_g.fill(shape);
	_g.setPaint(_selected ? _style.getOutlinePaint() : _style.getLinePaint());
        _g.draw(shape);
    }

    public static void drawIcon(Graphics g, int x, int y, double _zoom,
            BlockType _blk, boolean _selected) {
        StyleDelegate style = DefaultStyle.getInstance();
        Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
        // Translates before scaling, so the later centring offset of 12.6 by 4.725, half of the
        // unzoomed 25.2 by 9.45, grows with zoom: at zoom 2 the centre lands at (x + 25.2, y +
        // 9.45).
        g2.translate(x, y);
        if (_zoom != 1.0) {
            g2.scale(_zoom, _zoom);
        }
        // move to the center of the cell
        g2.translate(12.600000381469727, 4.725000381469727);
	// Paint the actual symbol and we're done.
	drawBlock(g2, style, _blk, _selected);
	g2.dispose();
    }

    public static final int iconWidth(double _zoom) {
	// Adds one unit to the zoomed width before rounding up; zoom 2 gives ceil(50.4 + 1) = 52.
	return (int) Math.ceil(25.200000762939453 * _zoom + 1.0);
    }

    public static final int iconHeight(double _zoom) {
	// Same rule for the height: zoom 1 gives ceil(9.45 + 1) = 11.
	return (int) Math.ceil(9.450000762939453 * _zoom + 1.0);
    }

    @Override
    public String getKind() {
        return "block-item";
    }

    @Override
    protected void writeAttributes(XmlWriter _writer) {
        super.writeAttributes(_writer);
        // Adds the label direction, converted by XmlNames.lowerName, as a text attribute after the
        // base attributes.
        _writer.attribute("text", XmlNames.lowerName(getTextDirection()));
    }

    public LayoutElement cloneItem() {
        return copy();
    }

    public Configurable2 getElementAt(int x, int y) {
        return getModel(x, y);
    }
}
