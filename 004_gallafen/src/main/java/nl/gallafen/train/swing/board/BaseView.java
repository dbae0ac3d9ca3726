package nl.gallafen.train.swing.board;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.ReservationState;
import nl.gallafen.train.swing.dispatch.PanelListener;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.render.BlockMarker;
import nl.gallafen.train.swing.render.Direction;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.Refreshable;
import nl.gallafen.train.swing.render.SymbolStyle;

/**
 * Base class for the elements drawn on a track layout: keeps the bounds in pixels, the grid size,
 * the drawing layer, the direction and the block marker, and tells its listeners of changes.
 */
public abstract class BaseView implements LayoutElement {

	private int x;
	private int y;
	private int width = DEFAULT_WIDTH;
	private int height = DEFAULT_HEIGHT;

	/** Size in grid cells, as read from gridWidth and gridHeight. */
	private int gridWidth = 1;
	private int gridHeight = 1;

	/** Drawing layer; NONE until the element is placed on a board. */
	private int layer = NONE;

	private Direction direction = Direction.EAST;

	private BlockMarker blockMarker;

	private final List<PanelListener> listeners = new ArrayList<PanelListener>();

	protected BaseView() {
	}

	/**
	 * The copy takes the geometry, direction and block of the source, but no listeners, and is not
	 * placed in a layer yet.
	 */
	protected BaseView(BaseView source) {
		this.x = source.x;
		this.y = source.y;
		this.width = source.width;
		this.height = source.height;
		this.gridWidth = source.gridWidth;
		this.gridHeight = source.gridHeight;
		this.direction = source.direction;
		if (source.blockMarker != null) {
			this.blockMarker = new BlockMarker(source.blockMarker.getBlock());
		}
	}

	public void addListener(PanelListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Tells the listeners that this element must be drawn again.
	 */
	public void invalidate() {
		for (PanelListener listener : new ArrayList<PanelListener>(this.listeners)) {
			listener.onPanelEvent(this);
		}
	}

	/**
	 * Tells the listeners that the state shown by this element changed.
	 */
	protected void fireChange() {
		for (PanelListener listener : new ArrayList<PanelListener>(this.listeners)) {
			listener.refresh();
		}
	}

	/**
	 * Takes the state over from the model; subclasses that mirror a model value do so here.
	 */
	protected void syncState() {
	}

	public void refresh() {
		syncState();
		invalidate();
	}

	public void update() {
		refresh();
	}

	protected void resetLayout() {
		refresh();
	}

	protected void refreshItems() {
		resetLayout();
	}

	public void reset() {
		setBlockMarker(null);
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * @return the column of the grid cell the element starts in
	 */
	public int getGridX() {
		return this.x / DEFAULT_WIDTH;
	}

	/**
	 * @return the row of the grid cell the element starts in
	 */
	public int getGridY() {
		return this.y / DEFAULT_HEIGHT;
	}

	/**
	 * @return whether the item may be flipped end for end, which a Refreshable item does on refresh
	 */
	public boolean isFlippable() {
		return this instanceof Refreshable;
	}

	public Rectangle2D measure(Graphics2D gfx, SymbolStyle pen) {
		return new Rectangle2D.Double(this.x, this.y, this.width, this.height);
	}

	/**
	 * Track elements lie in the base column group 0; other groups override this.
	 */
	public int getColumn() {
		return 0;
	}

	public int getRotation() {
		return this.layer;
	}

	public void setRotation(int dir) {
		this.layer = dir;
	}

	public Direction getPosition() {
		return this.direction;
	}

	public void setLocation2(Direction loc) {
		setDirection(loc);
	}

	public void setDirection(Direction dir) {
		if (this.direction != dir) {
			this.direction = dir;
			invalidate();
		}
	}

	/**
	 * @return the index of the direction, or Direction.NONE_INDEX
	 */
	public int getDirection() {
		return this.direction.getIndex();
	}

	/**
	 * Turns the element by the given number of direction steps, counterclockwise.
	 */
	public void turnBy(int step) {
		setDirection(this.direction.offset(step));
	}

	/**
	 * Turns the element one step, clockwise when forward.
	 */
	public void stepOffset(boolean forward) {
		setDirection(this.direction.turn(forward));
	}

	/**
	 * @return the extent of the element in grid cells
	 */
	public int getLength() {
		return Math.max(this.gridWidth, this.gridHeight);
	}

	/**
	 * Turns the element by the given number of direction steps, as turnBy does.
	 */
	public void setLength(int len) {
		turnBy(len);
	}

	public int getGridWidth() {
		return this.gridWidth;
	}

	public int getGridHeight() {
		return this.gridHeight;
	}

	/**
	 * Sets the size in grid cells; the pixel size follows.
	 */
	public void setGridSize(int gridWidth, int gridHeight) {
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.width = gridWidth * DEFAULT_WIDTH;
		this.height = gridHeight * DEFAULT_HEIGHT;
		invalidate();
	}

	/**
	 * The direction in which the other element lies next to this one, or Direction.NONE when the
	 * two do not touch.
	 */
	public Direction findConnection(LayoutElement elem) {
		if (elem == null || elem == this) {
			return Direction.NONE;
		}
		boolean touching = elem.getX() <= this.x + this.width && this.x <= elem.getX() + elem.getWidth()
				&& elem.getY() <= this.y + this.height && this.y <= elem.getY() + elem.getHeight();
		if (!touching) {
			return Direction.NONE;
		}
		int dx = Integer.signum((2 * elem.getX() + elem.getWidth()) - (2 * this.x + this.width));
		int dy = Integer.signum((2 * elem.getY() + elem.getHeight()) - (2 * this.y + this.height));
		if (dy < 0) {
			return dx < 0 ? Direction.NORTH_WEST : (dx > 0 ? Direction.NORTH_EAST : Direction.NORTH);
		}
		if (dy > 0) {
			return dx < 0 ? Direction.SOUTH_WEST : (dx > 0 ? Direction.SOUTH_EAST : Direction.SOUTH);
		}
		return dx < 0 ? Direction.WEST : (dx > 0 ? Direction.EAST : Direction.NONE);
	}

	/**
	 * True when the other element takes the same place on the board.
	 */
	public boolean isConnectedTo(LayoutElement elem) {
		return elem != null && elem.getX() == this.x && elem.getY() == this.y && elem.getWidth() == this.width
				&& elem.getHeight() == this.height;
	}

	public boolean containsPoint(int x, int y) {
		return x >= this.x && y >= this.y && x < this.x + this.width && y < this.y + this.height;
	}

	/**
	 * Like containsPoint, with a margin of a quarter cell around the bounds.
	 */
	public boolean isNearPoint(int x, int y) {
		int margin = DEFAULT_SIZE / 4;
		return x >= this.x - margin && y >= this.y - margin && x < this.x + this.width + margin
				&& y < this.y + this.height + margin;
	}

	public boolean intersects(Rectangle2D rect) {
		return rect.intersects(this.x, this.y, this.width, this.height);
	}

	public void moveBy(int dx, int dy) {
		moveTo(dx * DEFAULT_WIDTH, dy * DEFAULT_HEIGHT);
	}

	public void setPosition(int dx, int dy, boolean byPixel) {
		if (byPixel) {
			moveTo(dx - this.x, dy - this.y);
		} else {
			moveTo(dx * DEFAULT_WIDTH - this.x, dy * DEFAULT_HEIGHT - this.y);
		}
	}

	/**
	 * Moves the element by the given number of pixels.
	 */
	public void moveTo(int pixel2x, int pixel2y) {
		if (pixel2x != 0 || pixel2y != 0) {
			this.x += pixel2x;
			this.y += pixel2y;
			invalidate();
		}
	}

	/**
	 * Turns the element one step, clockwise when true, as stepOffset does.
	 */
	public void setSelected(boolean selected) {
		stepOffset(selected);
	}

	public BlockMarker getBlockMarker() {
		return this.blockMarker;
	}

	public void setBlockMarker(BlockMarker marker) {
		if (this.blockMarker != marker) {
			setTrack(marker);
		}
	}

	public LayoutBlock getBlock() {
		return this.blockMarker != null ? this.blockMarker.getBlock() : null;
	}

	protected void setTrack(BlockMarker track) {
		this.blockMarker = track;
		onSelectionChanged(track);
	}

	protected void onSelectionChanged(BlockMarker marker) {
		invalidate();
	}

	/**
	 * @return the paint of the symbol: the highlight paint while highlighted, else the paint of
	 *         its block's status (active while used, warning while reserved, line while free)
	 */
	protected Paint getPaint(SymbolStyle style) {
		if (style.isHighlighted()) {
			return style.getHighlightPaint();
		}
		LayoutBlock block = getBlock();
		ReservationState status = block != null ? block.getSideInfo().getStatus() : ReservationState.FREE;
		if (status == ReservationState.USED) {
			return style.getActivePaint();
		}
		return status == ReservationState.RESERVED ? style.getWarningPaint() : style.getLinePaint();
	}

	public void paint(Graphics2D g, SymbolStyle pen) {
		paintAt(g, pen, this.x, this.y);
	}

	/**
	 * Draws the element with its upper left corner at dx, dy: the symbol is drawn around the centre
	 * of the bounds, in the line paint and normal stroke of the style.
	 */
	public void paintAt(Graphics2D g, SymbolStyle pen, int dx, int dy) {
		double cx = dx + this.width / 2.0;
		double cy = dy + this.height / 2.0;
		Paint paint = g.getPaint();
		Stroke stroke = g.getStroke();
		g.translate(cx, cy);
		g.setPaint(pen.getLinePaint());
		g.setStroke(pen.getNormalStroke());
		paint(g, pen, this.width, this.height);
		g.setStroke(stroke);
		g.setPaint(paint);
		g.translate(-cx, -cy);
	}

	/**
	 * Draws the symbol of a cell of the given size around the origin; by default the overlay.
	 */
	public void paint(Graphics2D g, SymbolStyle pen, int cellWidth, int cellHeight) {
		paintOverlay(g, pen);
	}

	/**
	 * Draws the symbol around the origin.
	 */
	protected void paintOverlay(Graphics2D g, SymbolStyle pen) {
	}

	public abstract void handleClick(int x, int y, MouseEvent e, TrainListener listener);

	/**
	 * A click (MOUSE_CLICKED as id) goes to handleClick; other mouse events are not handled here.
	 */
	public boolean handleClick(int x, int y, int id, MouseEvent e, TrainListener listener) {
		if (id == MouseEvent.MOUSE_CLICKED) {
			handleClick(x, y, e, listener);
			return true;
		}
		return false;
	}

	public String getTooltipText(int x, int y, MouseEvent e) {
		return describeAt(x, y, e);
	}

	/**
	 * @return the name of the XML element of this kind of item
	 */
	public abstract String getKind();

	/**
	 * Writes one item element; a run of equal items is written once with its size.
	 */
	public void writeTo(XmlWriter xw, Direction from, Direction to, int rotation) {
		xw.startElement(getKind());
		writeXml(xw, from, to);
		if (rotation > 1) {
			xw.attribute("size", rotation);
		}
		matches(xw);
		writeEntry(xw);
		xw.endElement();
	}

	/**
	 * Writes the attributes of the item element.
	 * 
	 * @param lastPosition direction of the item written before, or Direction.NONE
	 * @param next direction in which the next item follows, or Direction.NONE
	 */
	public void writeXml(XmlWriter xml, Direction lastPosition, Direction next) {
		writeAttributes(xml);
		if (next.isDefined() && next != this.direction) {
			xml.attribute("follow", next.getName());
		}
	}

	protected void writeAttributes(XmlWriter xml) {
		if (this.direction.isDefined()) {
			xml.attribute("direction", this.direction.getName());
		}
		if (this.layer >= 0) {
			xml.attribute("layer", this.layer);
		}
		if (this.gridWidth != 1) {
			xml.attribute("gridWidth", this.gridWidth);
		}
		if (this.gridHeight != 1) {
			xml.attribute("gridHeight", this.gridHeight);
		}
	}

	/**
	 * Writes the entries of the model elements this item shows.
	 * 
	 * @return whether an entry was written
	 */
	protected boolean matches(XmlWriter xml) {
		return false;
	}

	/**
	 * Writes the entries of the feedback this item shows.
	 * 
	 * @return whether an entry was written
	 */
	protected boolean writeEntry(XmlWriter xml) {
		return false;
	}
}
