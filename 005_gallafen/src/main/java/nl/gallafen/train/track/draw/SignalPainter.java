package nl.gallafen.train.track.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import nl.gallafen.geom.Orientation;
import nl.gallafen.train.model.BoosterLayout;
import nl.gallafen.train.model.BoosterSide;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FlagType;
import nl.gallafen.train.model.LampColor;
import nl.gallafen.train.model.LampShape;
import nl.gallafen.train.model.LightAspect;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightState;
import nl.gallafen.train.model.ShiftState;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.item.Direction;

/**
 * Draws the accessory symbols with plain Graphics2D calls on a square cell; begin sets the
 * graphics and the cell size, end releases them.
 */
public class SignalPainter {
	private static final Color LINE = Color.DARK_GRAY;
	
	private static final Color ACTIVE = new Color(0,160,0);
	
	private static final Color INACTIVE = new Color(200,0,0);
	
	private Graphics2D g;
	
	private double cell;
	
	private AffineTransform start;
	
	private Paint pattern;
	
	private Feedback feedback;
	
	private Direction entry;
	
	private Direction exit;
	
	public void begin(Graphics2D g,double cell) {
		this.g = g;
		this.cell = cell;
		this.start = g.getTransform();
	}
	
	public void end() {
		clear();
		pattern = null;
		g = null;
	}
	
	public void setOrigin(double x,double y) {
		g.translate(x,y);
	}
	
	public void reset() {
		// Back to the transform of begin, a solid line and the default colour.
		g.setTransform(start);
		g.setStroke(new BasicStroke((float)Math.max(1.0,cell / 14.0)));
		g.setPaint(LINE);
	}
	
	public void clear() {
		feedback = null;
		entry = null;
		exit = null;
	}
	
	public void setPattern(Paint pattern) {
		this.pattern = pattern;
	}
	
	public void setFeedback(Feedback feedback) {
		this.feedback = feedback;
	}
	
	public void setEntry(Direction entry) {
		this.entry = entry;
	}
	
	public void setExit(Direction exit) {
		this.exit = exit;
	}
	
	public void drawFlag(FlagType type) {
		if (type == null || type == FlagType.NONE) {
			return;
		}
		// Pole with a triangular flag, centred on the origin.
		double h = 0.35 * cell;
		fillPaint(ACTIVE);
		Path2D flag = new Path2D.Double();
		flag.moveTo(-0.5 * h,-h);
		flag.lineTo(h,-0.5 * h);
		flag.lineTo(-0.5 * h,0);
		flag.closePath();
		g.fill(flag);
		g.setPaint(LINE);
		g.draw(new Line2D.Double(-0.5 * h,-h,-0.5 * h,h));
	}
	
	public void drawBlank(Rectangle area,int index) {
		// An empty framed cell; a negative index draws no mark inside it.
		double inset = 0.2 * area.height;
		Rectangle2D frame = new Rectangle2D.Double(area.x + inset,area.y + inset,area.width - 2 * inset,area.height - 2 * inset);
		g.setPaint(LINE);
		g.draw(frame);
		if (index >= 0) {
			g.drawString(String.valueOf(index),(float)frame.getCenterX() - 3,(float)frame.getCenterY() + 4);
		}
	}
	
	public void drawLight(Rectangle area,LightState state,LightColor color,LightAspect aspect) {
		// A lamp in the middle of the cell, filled when the light is on.
		Ellipse2D lamp = lamp(area,0.3);
		if (state != null && state != LightState.NONE) {
			fillPaint(color == LightColor.YELLOW ? Color.YELLOW : Color.WHITE);
			g.fill(lamp);
		}
		g.setPaint(LINE);
		g.draw(lamp);
	}
	
	public void drawSignal(Rectangle area,Signal signal,SignalState state) {
		// Mast with a head of two lamps; the upper one lit when the signal shows a state.
		double cx = area.getCenterX();
		double r = 0.15 * area.height;
		g.setPaint(LINE);
		g.draw(new Line2D.Double(cx,area.y + 0.5 * area.height,cx,area.y + 0.9 * area.height));
		Ellipse2D top = new Ellipse2D.Double(cx - r,area.y + 0.1 * area.height,2 * r,2 * r);
		Ellipse2D bottom = new Ellipse2D.Double(cx - r,area.y + 0.1 * area.height + 2 * r,2 * r,2 * r);
		fillPaint(signal != null && state != null ? ACTIVE : INACTIVE);
		g.fill(state != null ? top : bottom);
		g.setPaint(LINE);
		g.draw(top);
		g.draw(bottom);
	}
	
	public void drawShift(DecouplerType mode,ShiftState state) {
		// A line from the entry side to the exit side, coloured by the state.
		double h = 0.5 * cell;
		g.setPaint(state == ShiftState.ACTIVE ? ACTIVE : LINE);
		g.draw(new Line2D.Double(dx(entry) * h,dy(entry) * h,0,0));
		g.draw(new Line2D.Double(0,0,dx(exit) * h,dy(exit) * h));
		g.setPaint(LINE);
		g.draw(new Ellipse2D.Double(-0.15 * cell,-0.15 * cell,0.3 * cell,0.3 * cell));
	}
	
	public void drawLamp(FeedbackType type,LampColor color,double radius,LampShape shape,Orientation orientation) {
		// A lamp of the given radius in cells, on the origin.
		double r = radius * cell;
		Ellipse2D lamp = new Ellipse2D.Double(-r,-r,2 * r,2 * r);
		fillPaint(feedback != null ? ACTIVE : Color.LIGHT_GRAY);
		g.fill(lamp);
		g.setPaint(LINE);
		g.draw(lamp);
	}
	
	public void drawBooster(Rectangle area,BoosterState state,BoosterSide side,BoosterLayout layout) {
		// A box with a lamp showing whether the state is known.
		double inset = 0.15 * area.height;
		g.setPaint(LINE);
		g.draw(new Rectangle2D.Double(area.x + inset,area.y + inset,area.width - 2 * inset,area.height - 2 * inset));
		Ellipse2D lamp = lamp(area,0.15);
		fillPaint(state == null || state == BoosterState.UNKNOWN ? Color.LIGHT_GRAY : ACTIVE);
		g.fill(lamp);
		g.setPaint(LINE);
		g.draw(lamp);
	}
	
	private Ellipse2D lamp(Rectangle area,double part) {
		double r = part * area.height;
		return new Ellipse2D.Double(area.getCenterX() - r,area.getCenterY() - r,2 * r,2 * r);
	}
	
	private void fillPaint(Color color) {
		// A pattern, when set, fills in place of the plain colour.
		g.setPaint(pattern != null ? pattern : color);
	}
	
	private static int dx(Direction direction) {
		if (direction == Direction.EAST) {
			return 1;
		}
		if (direction == Direction.WEST) {
			return -1;
		}
		return 0;
	}
	
	private static int dy(Direction direction) {
		if (direction == Direction.NORTH) {
			return -1;
		}
		if (direction == Direction.SOUTH) {
			return 1;
		}
		return 0;
	}
}
