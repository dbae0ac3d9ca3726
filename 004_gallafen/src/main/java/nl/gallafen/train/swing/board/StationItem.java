/*
 * Board item bound to one station controller and drawn as a rounded box. While bound it keeps a
 * listener registered with the controller; setStation and reset move or remove that registration,
 * and the copy constructor registers a fresh listener for the copy on the same controller. The
 * GridCell methods ignore column and row, so every cell maps to the same station. writeXml stores
 * the station as a named entry, and the negative column keeps ItemBoard from stacking the item
 * onto what lies beneath it.
 */
package nl.gallafen.train.swing.board;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.events.Handler2;
import nl.gallafen.train.layout2.LayoutXmlWriter;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.renderer.TextFormat;

public class StationItem extends SimpleItem implements GridCell {

	private final RoundRectangle2D.Float shape;

	private BlockController2 station;

	/**
	 * Created once per item and never replaced, so the same object can later be removed from the
	 * controller it was added to.
	 */
	private final Handler2 stationListener;

	public StationItem() {
		this.shape = new RoundRectangle2D.Float();
		this.stationListener = createListener();
	}

	/**
	 * Two items may share one station; each registers its own listener, so resetting one leaves
	 * the other's registration in place.
	 */
	protected StationItem(StationItem source) {
		super(source);
		this.shape = new RoundRectangle2D.Float();
		this.station = source.station;
		this.stationListener = createListener();
		if (this.station != null) {
			this.station.addListener(this.stationListener);
		}
	}

	private Handler2 createListener() {
		return new StationItemListener(this);
	}

	public StationItem copyStationItem() {
		return new StationItem(this);
	}

	@Override
	public int getColumn() {
		return -10;
	}

	/**
	 * Unregisters before clearing the field; unlike setStation(null), it does not call invalidate.
	 */
	@Override
	public void reset() {
		super.reset();
		if (this.station != null) {
			this.station.removeListener(this.stationListener);
			this.station = null;
		}
	}

	public Class getPartClass(int column, int row) {
		return BlockController2.class;
	}

	public Configurable2 getElementAt(int column, int row) {
		return getStation();
	}

	/**
	 * Values of any other type are ignored.
	 */
	public void setElementAt(int column, int row, Configurable2 item) {
		if (item instanceof BlockController2) {
			setStation((BlockController2) item);
		}
	}

	/**
	 * Identity check against the bound station; null matches when no station is bound.
	 */
	public boolean isTarget(Object value) {
		return (getStation() == value);
	}

	public boolean handleClick(int gridX, int gridY, int buttons, MouseEvent mouse, TrainListener consumer) {
		return false;
	}

	public BlockController2 getStation() {
		return this.station;
	}

	/**
	 * Setting the same controller again does nothing. Otherwise the listener moves from the old
	 * controller to the new one and the item is invalidated; null just unbinds.
	 */
	public void setStation(BlockController2 station) {
		if (this.station != station) {
			if (this.station != null) {
				this.station.removeListener(this.stationListener);
			}
			this.station = station;
			if (station != null) {
				station.addListener(this.stationListener);
			}
			invalidate();
		}
	}

	@Override
	public String describeAt(int gridX, int gridY, MouseEvent mouse) {
		BlockController2 station = getStation();
		return (station != null) ? TextFormat.describeLabel(station) : null;
	}

	@Override
	public void paintAt(Graphics2D g, SymbolStyle style, int x, int y) {
		// Example: arc is min(21, 21) / 2 = 10.5 whatever the item's size, and a 40 by 20 item
		// yields a 36 by 16 box at x+2, y+2.
		float w = getWidth();
		float h = getHeight();
		float areaWidth = 21.0f;
		float areaHeight = 21.0f;
		float margin = 2.0f;
		Paint oldPaint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		float area = Math.min(areaWidth, areaHeight);
		float arc = area / 2;
		this.shape.setRoundRect(x + margin, y + margin, w - margin * 2, h - margin * 2, arc, arc);
		g.setPaint(style.getGridPaint());
		g.fill(this.shape);
		g.setStroke(style.getThinStroke());
		g.setPaint(style.getAccentPaint());
		g.draw(this.shape);
		g.setStroke(oldStroke);
		g.setPaint(oldPaint);
	}

	@Override
	public String getTypeName() {
		return "station-item";
	}

	@Override
	protected boolean writeXml(XmlWriter out) {
		// Passes the current station, which is null when none is bound.
		return LayoutXmlWriter.writeNamedEntry(out, "station", station);
	}

	public LayoutElement copy() {
		return copyStationItem();
	}

}
