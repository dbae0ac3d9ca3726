package nl.gallafen.train.swing.board;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.QuadCurve2D;

import nl.gallafen.train.item.BlockItem;
import nl.gallafen.train.item.ConnectedItem;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.FeedbackItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.ReversedCurveItem;
import nl.gallafen.train.item.SignalTrackItem;
import nl.gallafen.train.item.TurnoutItem;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.NodeElement;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;

/**
 * Draws the parts of a switchboard, each in its own cell: a track along its direction, a turnout
 * with the way it is set drawn dark, a curve bent through the cell's centre, a signal as a lamp beside the track, a block as a box and a
 * feedback as a small bar on the track, red while its feedback is occupied.
 */
public final class PartPainter {

	private static final Color TRACK = Color.DARK_GRAY;
	private static final Color OFF_ROUTE = new Color(190, 190, 190);

	private PartPainter() {
	}

	/**
	 * @param cell
	 *            the size of one cell in the units of the graphics
	 */
	public static void paint(Graphics2D g, Item part, int cell) {
		final int x = part.getX() * cell;
		final int y = part.getY() * cell;
		final Direction sign = part instanceof ConnectedItem ? ((ConnectedItem) part).getSign() : Direction.EAST;
		final Direction along = sign == null || !sign.isSet() ? Direction.EAST : sign;
		final int cx = x + cell / 2;
		final int cy = y + cell / 2;
		final int half = cell / 2;
		g.setStroke(new BasicStroke(Math.max(2f, cell / 7f)));

		if (part instanceof BlockItem) {
			g.setColor(TRACK);
			line(g, cx, cy, along, half);
			g.setColor(Color.WHITE);
			g.fillRect(x + 2, y + cell / 4, cell - 4, cell / 2);
			g.setColor(TRACK);
			g.drawRect(x + 2, y + cell / 4, cell - 4, cell / 2);
			return;
		}
		if (part instanceof TurnoutItem) {
			final TrainSettings turnout = ((TurnoutItem) part).getTurnout();
			final boolean branch = turnout != null && turnout.getCurrentState() == TurnoutState.BRANCH;
			// The way the turnout is not set is drawn first, so the way it is set lies on top.
			g.setColor(branch ? OFF_ROUTE : TRACK);
			line(g, cx, cy, along, half);
			g.setColor(branch ? TRACK : OFF_ROUTE);
			g.drawLine(cx, cy, cx + along.turn(false).getDx() * half + along.getDx() * half / 2,
					cy + along.turn(false).getDy() * half + along.getDy() * half / 2);
			g.setColor(TRACK);
			g.drawLine(cx, cy, cx - along.getDx() * half, cy - along.getDy() * half);
			return;
		}
		g.setColor(TRACK);
		if (part instanceof ReversedCurveItem) {
			final Direction start = ((ReversedCurveItem) part).getStart();
			g.draw(new QuadCurve2D.Float(cx + start.getDx() * half, cy + start.getDy() * half, cx, cy,
					cx + along.getDx() * half, cy + along.getDy() * half));
			return;
		}
		line(g, cx, cy, along, half);
		if (part instanceof SignalTrackItem) {
			final Direction side = along.turn(true).turn(true);
			final int r = Math.max(3, cell / 4);
			final int sx = cx + side.getDx() * half / 2 - r / 2;
			final int sy = cy + side.getDy() * half / 2 - r / 2;
			g.setColor(lampColor(((SignalTrackItem) part).getSignal()));
			g.fillOval(sx, sy, r, r);
		}
		else if (part instanceof FeedbackItem) {
			final Feedback feedback = ((FeedbackItem) part).getFeedback();
			// A feedback the station reports occupied is drawn red.
			g.setColor(feedback instanceof RailItem && ((RailItem) feedback).isActive() ? Color.RED
					: Color.YELLOW.darker());
			g.fillRect(cx - cell / 6, cy - cell / 6, cell / 3, cell / 3);
		}
	}

	/**
	 * The lamp shows the signal's aspect: green to go, red to stop, yellow for the others and grey
	 * when the part has no signal or the signal no aspect.
	 */
	private static Color lampColor(NodeElement signal) {
		// An aspect of the signal's own type is read as the general aspect with the same meaning.
		AspectState aspect = signal instanceof Locomotive3 && ((Locomotive3) signal).getSignal() != null
				? (AspectState) ((Locomotive3) signal).getSignal().getAspect().getAspect(SymbolKind.GENERAL) : AspectState.NONE;
		switch (aspect) {
			case NONE:
				return Color.GRAY;
			case GO:
			case EXPECT_GO:
				return Color.GREEN.darker();
			case STOP:
				return Color.RED;
			default:
				return Color.ORANGE;
		}
	}

	/**
	 * A line through the centre of the cell along the direction, to both edges.
	 */
	private static void line(Graphics2D g, int cx, int cy, Direction along, int half) {
		g.drawLine(cx - along.getDx() * half, cy - along.getDy() * half, cx + along.getDx() * half,
				cy + along.getDy() * half);
	}
}
