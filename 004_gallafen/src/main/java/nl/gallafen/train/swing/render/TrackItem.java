/*
 * Base for track items that carry two sub-parts: a block symbol painter bound to the item's
 * LayoutBlock and a sensor component bound to a feedback Sensor. Each coordinate query is routed
 * by hit-testing in the same order: block symbol area first, then sensor area, then the superclass
 * or default item class. As a result, getPartClass, getElementAt, setElementAt, describeAt and
 * handleMouse agree on which part a point belongs to. The painter's block follows the item's
 * BlockMarker through setTrack and setBlock, and the XML output adds the text direction and a
 * feedback entry.
 */
package nl.gallafen.train.swing.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.layout2.LayoutXmlWriter;
import nl.gallafen.train.layout2.XmlNames;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;

/**
 * Base class for track items.<br>
 */
public abstract class TrackItem extends TrackPart
	implements SensorHost, Placeable, TrackControl
{
	private final BlockSymbol painter;
	
	private final SensorComponent switchPainter;
	
	
	/**
	 * Stroke width for OUTLINE_STROKE; butt caps end the stroke flush with the line ends instead
	 * of extending it by half this width.
	 */
	protected static final int WIDTH = 3;
	
	/** color for the highlighted area */
	protected static final Color HIGHLIGHT_COLOR =
		new Color(136, 190, 183, 64);
	
	protected static final Stroke OUTLINE_STROKE =
		new BasicStroke(WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
	
	protected static final Paint BORDER_PAINT =
		new Color(0xd0, 0xd0, 0xd0);
	
	
	/**
	 * Static and mutable, so one instance is shared by every TrackItem and subclass and holds no
	 * per-item state.
	 */
	protected static final Ellipse2D.Double ELLIPSE_SHAPE = new Ellipse2D.Double();
	
	protected static final Line2D.Double LINE_SHAPE = new Line2D.Double();
	
	protected static final Rectangle2D.Double RECTANGLE_SHAPE = new Rectangle2D.Double();
	
	
	protected static final CubicCurve2D.Double CURVE_SHAPE = new CubicCurve2D.Double();

    /**
     * Creates a new {@code TrackItem}.
     * @param formatter The train formatter.
     * @param labelFormatter The label formatter.
     * @param infoFormatter The info formatter.
     */
	public TrackItem(TrainFormatter formatter,
					ItemFormatter labelFormatter,
					InfoFormatter infoFormatter)
	{
		this(formatter, labelFormatter, infoFormatter, TextDirection.HORIZONTAL);
	}
	
	/**
	 * Creates a new {@code TrackItem}.
     * @param formatter The train formatter.
     * @param labelFormatter The label formatter.
     * @param infoFormatter The info formatter.
     * @param textOrientation The text orientation.
     */
	public TrackItem(TrainFormatter formatter,
					 ItemFormatter labelFormatter,
					 InfoFormatter infoFormatter,
					 TextDirection textOrientation)
	{
		// Direction starts at NONE; the painter gets the info formatter and the sensor component
		// the label formatter, both with the same text orientation.
		super(formatter);
		
		setDirection(Direction.NONE);
		
		painter = new BlockSymbol(this, infoFormatter, textOrientation);
		switchPainter = new SensorComponent(this, labelFormatter, textOrientation);
	}
	
	/**
	 * Creates a copy of the specified {@code TrackItem}.
	 * @param other The other {@code TrackItem}. Must not be null.
	 */
	protected TrackItem(TrackItem other)
	{
		super(other);
		
		// Painter and sensor component are rebuilt for this item from the other's settings, then
		// bound to the block and sensor objects the other item uses, so the copy reports the same
		// model parts.
		painter = new BlockSymbol(this, other.painter);
		painter.setBlock(other.getBlock());
		
		switchPainter = new SensorComponent(this, other.switchPainter);
		switchPainter.setSensor(other.getState());
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		painter.release();
		switchPainter.detach();
	}
	
	@Override
	protected void setTrack(BlockMarker track)
	{
		super.setTrack(track);
		
		// Keeps the painter's block equal to the new track's block; a null track clears it.
		painter.setBlock(track != null ? track.getBlock() : null);
	}
	
	@Override
	public int getColumn()
	{
		return -1;
	}
	
	/**
	 * Direction comes from the block's side info, or model NONE when no block is set; this is the
	 * model Direction, not the render Direction passed to setDirection.
	 */
	public nl.gallafen.train.model.Direction getType()
	{
		LayoutBlock block = getBlock();
		
		return block != null ? block.getSideInfo().getDirection() : nl.gallafen.train.model.Direction.NONE;
	}
	
	public TextDirection getTextDirection()
	{
		return painter.getOrientation();
	}
	
	public void setTextDirection(TextDirection orientation)
	{
		painter.setOrientation(orientation);
	}
	
	protected BlockSymbol getPainter()
	{
		return painter;
	}
	
	protected boolean isBlockSymbolArea(int x, int y)
	{
		return painter.contains(x, y);
	}
	
	/**
	 * Blocks are compared by reference, so the marker, painter and invalidate are touched only for
	 * a different object. With an existing marker, a null block is stored in it rather than
	 * removing it. With no marker, null does nothing and any other block creates a new
	 * BlockMarker.
	 */
	public final void setBlock(LayoutBlock block)
	{
		BlockMarker track = getBlockMarker();
		
		if (track != null)
		{
			if (block != track.getBlock())
			{
				track.setBlock(block);
				painter.setBlock(block);
				
				invalidate();
			}
		}
		
		else if (block != null)
		{
			setBlockMarker(new BlockMarker(block));
			painter.setBlock(block);
			
			invalidate();
		}
	}
	
	public Sensor getState()
	{
		return switchPainter.getSensor();
	}
	
	public void setSensor(Sensor sensor)
	{
		switchPainter.setSensor(sensor);
		invalidate();
	}
	
	protected SensorComponent getSwitchPainter()
	{
		return switchPainter;
	}
	
	/**
	 * Returns false here, so the sensor branches of getPartClass, getElementAt, setElementAt,
	 * describeAt and handleMouse are reached only through an override that returns true.
	 */
	protected boolean isSwitchArea(int x, int y)
	{
		return false;
	}
	
	/**
	 * Block symbol area takes precedence where both areas would match the point.
	 */
	public Class getPartClass(int x, int y)
	{
		if (isBlockSymbolArea(x, y))
		{
			return LayoutBlock.class;
		}
		
		if (isSwitchArea(x, y))
		{
			return Sensor.class;
		}
		
		return getDefaultItemClass();
	}
	
	abstract protected Class getDefaultItemClass();
	
	@Override
	public Configurable2 getElementAt(int x, int y)
	{
		if (isBlockSymbolArea(x, y))
		{
			return getBlock();
		}
		
		if (isSwitchArea(x, y))
		{
			return getState();
		}
		
		return super.getElementAt(x, y);
	}
	
	@Override
	public void setElementAt(int x, int y, Configurable2 part)
	{
		// The part is cast to the type of the hit area, so a part of another type throws
		// ClassCastException.
		if (isBlockSymbolArea(x, y))
		{
			setBlock((LayoutBlock)part);
		}
		
		else if (isSwitchArea(x, y))
		{
			setSensor((Sensor)part);
		}
		
		else
		{
			super.setElementAt(x, y, part);
		}
	}
	
	@Override
	public String describeAt(int x, int y, MouseEvent event)
	{
		if (isBlockSymbolArea(x, y))
		{
			return BlockMouseHandler.describe(getPainter(), event);
		}
		
		if (isSwitchArea(x, y))
		{
			return SensorInteraction.getTooltip(getSwitchPainter(), event);
		}
		
		return super.describeAt(x, y, event);
	}
	
	/**
	 * Returns true when the click fell on the block symbol or sensor area, even with no sensor
	 * attached, and false otherwise so the caller can handle the point.
	 */
	protected boolean handleMouse(int x, int y, MouseEvent event, TrainListener listener)
	{
		if (isBlockSymbolArea(x, y))
		{
			BlockMouseHandler.handleClick(getBlock(), event, listener);
			
			return true;
		}
		
		if (isSwitchArea(x, y))
		{
			Sensor stateModel = getState();
			
			if (stateModel != null)
			{
				// Shift-click clears the sensor's reference instead of toggling it.
				if (event.isShiftDown())
				{
					stateModel.setRef((ObjectRef)null);
				}
				
				else
				{
					SensorInteraction.toggleSensor(stateModel, event);
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void writeAttributes(XmlWriter xml)
	{
		super.writeAttributes(xml);
		
		xml.attribute("text", XmlNames.lowerName(getTextDirection()));
	}
	
	@Override
	protected boolean writeEntry(XmlWriter xml)
	{
		// Sensor is written as a named entry called feedback; the result of writeNamedEntry is
		// returned unchanged.
		return LayoutXmlWriter.writeNamedEntry(xml,
												"feedback",
												getState());
	}
}
