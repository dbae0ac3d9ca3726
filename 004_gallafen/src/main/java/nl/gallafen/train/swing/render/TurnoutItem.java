/*
 * Draws a turnout symbol of a given TurnoutShape, rotated to the item's position, and links it to
 * a TurnoutModel target whose shape it keeps in step. A click frees the reservation, picks a
 * three-way branch from the side of the centre that was hit, or advances the switch through
 * Operations. getNextPosition gives the direction a route leaves by, from the turnout state and
 * the direction it enters with, using step as the direction offset between straight leg and
 * branch. Painting goes through drawTurnout, which puts the active route in the entry paint and
 * other legs in the foreground paint, or drawTrack for the plain shape.
 */
package nl.gallafen.train.swing.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.MouseEvent;

import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.input.MouseButtons;
import nl.gallafen.train.model.Operations;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.items.shapes.ItemPainter;

public class TurnoutItem extends AbstractItem implements PathSource
{
	/**
	 * Shape used for drawing and routing; syncState and setTarget replace it with the target
	 * model's shape when the model has one.
	 */
	private TurnoutShape switchType;
	
	/**
	 * Direction offset between the straight leg and the branch leg, passed to Direction.offset;
	 * both constructors replace the default 2.
	 */
	private int step = 2;
	
	public TurnoutItem(TurnoutShape type, TrainFormatter formatter, int step)
	{
		super(formatter);
		
		switchType = type;
		this.step = step;
	}
	
	protected TurnoutItem(TurnoutItem other)
	{
		super(other);
		
		switchType = other.switchType;
		step = other.step;
	}
	
	public TurnoutItem copy6()
	{
		return new TurnoutItem(this);
	}
	
	@Override
	public Class getPartClass(int x, int y)
	{
		// Every point of the item maps to TurnoutModel, so the coordinates are ignored.
		return TurnoutModel.class;
	}
	
	public TurnoutModel getTurnout()
	{
		Signal signal = getTarget();
		
		return signal instanceof TurnoutModel ? (TurnoutModel)signal : null;
	}
	
	public TurnoutShape getSwitchType()
	{
		return switchType;
	}
	
	/**
	 * Unlike syncState, this does not call invalidate.
	 */
	public void setSwitchType(TurnoutShape type)
	{
		switchType = type;
	}
	
	@Override
	protected void syncState()
	{
		Signal signal = getTarget();
		
		if (signal instanceof TurnoutModel)
		{
			// The model's shape wins: a differing shape replaces switchType and invalidates the
			// item, an equal one causes no repaint.
			TurnoutShape type = ((TurnoutModel)signal).getTurnoutType();
			
			if (switchType != type)
			{
				switchType = type;
				invalidate();
			}
		}
	}
	
	/**
	 * The same shape is returned for any point, and setPath likewise ignores its coordinates.
	 */
	public TurnoutShape findPath(int x, int y)
	{
		return switchType;
	}
	
	public void setPath(int x, int y, TurnoutShape type)
	{
		setSwitchType(type);
	}
	
	public int getStep()
	{
		return step;
	}
	
	/**
	 * Returns 0, 1 or 2 from sideOf, measured from the item's centre along the axis of its
	 * rotation index. Example at index 0 with the centre at x 110: a click at x 115 gives dx 5 and
	 * index 2, x 107 gives dx -3 and index 1, and exactly x 110 gives 0. Diagonal indices 1, 3, 5
	 * and 7 combine dx and dy; an index outside 0 to 7 leaves 0.
	 */
	protected int getBranchIndex(int x, int y)
	{
		float dx = x - (getX() + (0.5f * getWidth()));
		float dy = y - (getY() + (0.5f * getHeight()));
		
		int index = 0;
		
		// the side is measured relative to the rotation index of the item
		switch (getPosition().getIndex())
		{
		case 0 :
			index = sideOf(dx);
			break;
		
		case 1 :
			index = sideOf(dx - dy);
			break;
		
		case 2 :
			// Screen y grows downward, so -dy is positive for a click above the centre, giving 2.
			index = sideOf(-dy);
			break;
		
		case 3 :
			index = sideOf(-dy - dx);
			break;
		
		
		case 4 :
			index = sideOf(-dx);
			break;
		
		case 5 :
			index = sideOf(dy - dx);
			break;
		
		case 6 :
			index = sideOf(dy);
			break;
		
		case 7 :
			index = sideOf(dx + dy);
			break;
		}
		
		return index;
	}
	
	/**
	 * Maps a negative delta to 1, a positive one to 2 and zero to 0.
	 */
	private int sideOf(float delta)
	{
		int side = 0;
		
		if (delta < 0)
		{
			side = 1;
		}
		
		else if (delta > 0)
		{
			side = 2;
		}
		
		return side;
	}
	
	@Override
	public void setTarget(Signal signal)
	{
		// A model whose shape is NONE takes this item's shape, while a model with a shape imposes
		// it on the item. This runs before the superclass stores the target; any other Signal
		// passes straight through.
		if (signal instanceof TurnoutModel)
		{
			TurnoutModel turnout = (TurnoutModel)signal;
			TurnoutShape type = turnout.getTurnoutType();
			
			if (type == TurnoutShape.NONE)
			{
				turnout.setTurnoutType(switchType);
			}
			
			else
			{
				setSwitchType(type);
			}
		}
		
		super.setTarget(signal);
	}
	
	@Override
	public void handleClick(int x, int y, MouseEvent event, TrainListener listener)
	{
		Signal signal = getTarget();
		
		if (signal instanceof TurnoutModel)
		{
			// The local step is the Shift flag and hides the step field; Shift with Alt selects
			// the free action.
			boolean step = event.isShiftDown();
			boolean free = step && event.isAltDown();
			
			TurnoutModel turnout = (TurnoutModel)signal;
			
			if (free)
			{
				// Shift-Alt only frees a reserved turnout and never moves the switch.
				if (turnout.getReservation().isReserved())
				{
					turnout.setReservation(ReservationState2.FREE);
				}
			}
			
			else
			{
				TurnoutShape type = turnout.getTurnoutType();
				// forward is false only for the secondary mouse button and is passed on to
				// advanceSwitch.
				boolean forward = !MouseButtons.isSecondaryButton(event);
				
				if (type == TurnoutShape.THREE_WAY)
				{
					// A click exactly on the centre line (index 0) falls through to advanceSwitch,
					// as for every other shape.
					int index = getBranchIndex(x, y);
					
					if (index != 0)
					{
						if (!turnout.getReservation().isReserved())
						{
							// From STRAIGHT, side 1 requests BRANCH_LEFT and side 2 BRANCH_RIGHT;
							// from any other state, either side requests STRAIGHT. The request is
							// made only when the state mapping holds an enabled transition for
							// that state.
							TurnoutState position =
								turnout.getAccessoryState() == TurnoutState.STRAIGHT ?
									index == 1 ?
										TurnoutState.BRANCH_LEFT
										:
										TurnoutState.BRANCH_RIGHT
									:
									TurnoutState.STRAIGHT;
	
							Transition transition =
								turnout.getStateMapping().get(position);
							
							if (transition != null && transition.isEnabled())
							{
								turnout.setRequestedState(position);
							}
						}
						
						// The click is consumed even when the turnout is reserved or the
						// transition is missing or disabled, so advanceSwitch is not called.
						return;
					}
				}
				
				Operations.advanceSwitch(turnout,
										 step, forward);
			}
		}
	}
	
	/**
	 * Returns the exit direction for a route entering along direction with the turnout in state
	 * in, or NONE when that entry is not connected in that state. in must not be null, since
	 * switching on a null enum throws NullPointerException. dir is the item position and turn
	 * usually dir.offset(step). Example for BRANCH on a LEFT turnout: entering along dir leaves by
	 * turn, and entering against turn leaves by dir.opposite().
	 */
	public Direction getNextPosition(TurnoutState in, Direction direction)
	{
		Direction dir = getPosition();
		int step = getStep();
		Direction next = Direction.NONE;
		
		switch (in)
		{
			case STRAIGHT :
				if (direction == dir)
				{
					next = dir;
				}
				
				else if (direction.isOpposite(dir))
				{
					next = dir.opposite();
				}
				
				else if (getSwitchType() == TurnoutShape.CROSS)
				{
					Direction turn = dir.offset(step);
	
					if (direction == turn)
					{
						next = turn;
					}
					
					else if (direction.isOpposite(turn))
					{
						next = turn.opposite();
					}
				}
				
				break;
				
			case BRANCH :
				TurnoutShape type = getSwitchType();
	
				// Cross shapes swap legs in the branch state: dir leads to turn and turn to dir,
				// and the reverse of turn leads to the reverse of dir and vice versa.
				if (type.isCross())
				{
					Direction turn = dir.offset(step);
	
					if (direction == dir)
					{
						next = turn;
					}
					
					else if (direction.isOpposite(turn))
					{
						next = dir.opposite();
					}
					
					else if (direction == turn)
					{
						next = dir;
					}
					
					else if (direction.isOpposite(dir))
					{
						next = turn.opposite();
					}
				}
				
				else
				{
					// RIGHT turns by -step; every other non-cross shape, LEFT included, turns by
					// +step.
					Direction turn = dir.offset(type == TurnoutShape.RIGHT ? -step : step);
					
					if (direction == dir)
					{
						next = turn;
					}
					
					else if (direction.isOpposite(turn))
					{
						next = dir.opposite();
					}
				}
				
				break;
				
			case BRANCH_LEFT :
			{
				Direction turn = dir.offset(step);
	
				if (direction == dir)
				{
					next = turn;
				}
				
				else if (direction.isOpposite(turn))
				{
					next = dir.opposite();
				}
				
				break;
			}
			
			case BRANCH_RIGHT :
			{
				Direction turn = dir.offset(-step);
	
				if (direction == dir)
				{
					next = turn;
				}
				
				else if (direction.isOpposite(turn))
				{
					next = dir.opposite();
				}
				
				break;
			}
			
			case STRAIGHT_AC :
			{
				Direction turn = dir.offset(step);
				
				if (direction == turn)
				{
					next = turn;
				}
				
				else if (direction.isOpposite(turn))
				{
					next = turn.opposite();
				}
				
				break;
			}
			
			case STRAIGHT_BD :
			{
				Direction turn = dir;
				
				if (direction == turn)
				{
					next = turn;
				}
				
				else if (direction.isOpposite(turn))
				{
					next = turn.opposite();
				}
				
				break;
			}
			
			case BRANCH_AD :
			{
				Direction turn = dir.offset(step);
				
				if (direction == dir)
				{
					next = turn;
				}
				
				else if (direction.isOpposite(turn))
				{
					next = dir.opposite();
				}
				
				break;
			}
			
			case BRANCH_BC :
			{
				// BRANCH_BC links turn to dir and the reverse of dir to the reverse of turn, the
				// other pairing from BRANCH_AD.
				Direction turn = dir.offset(step);
				
				if (direction == turn)
				{
					next = dir;
				}
				
				else if (direction.isOpposite(dir))
				{
					next = turn.opposite();
				}
				
				break;
			}
		}
		
		return next;
	}
	
	protected TurnoutState getDefaultPosition()
	{
		// With labels visible, drawTurnout treats ALL as no highlighted route and draws the plain
		// shape through drawTrack.
		return TurnoutState.ALL;
	}
	
	@Override
	public void paint(Graphics2D g, SymbolStyle style, int zoom, int index)
	{
		State state = getFirstState();
		
		if (style.isLabelVisible())
		{
			boolean overlayed = isTurnable();
	
			// Differing first and last states are shown as NONE, which matches no highlight case
			// in drawTurnout and so draws every leg in the foreground paint.
			if (state != getLastState())
			{
				state = TurnoutState.NONE;
			}
			
			// A turnable item is drawn in the shadow paint first, then overdrawn by paintElement.
			if (overlayed)
			{
				g.setPaint(style.getShadowPaint());
			}
			
			drawTurnout(g, style, state, getPosition(), getSwitchType(), getStep());
			
			paintOverlay(g, style);
			
			if (overlayed)
			{
				paintElement(g, style);
			}
		}
		
		else
		{
			drawTurnout(g, style, state, getPosition(), getSwitchType(), getStep());
			
			paintOverlay(g, style);
		}
	}
	
	/**
	 * Left empty, so the overlay step in paint draws nothing for this item.
	 */
	@Override
	protected void paintOverlay(Graphics2D g, SymbolStyle style)
	{
	}
	
	/**
	 * Legs off the active route are drawn in the style's foreground paint, then the active ones in
	 * the paint g had on entry; every branch restores that entry paint. Example: LEFT in STRAIGHT
	 * draws the curve to dir.offset(step) in foreground and the base line in the entry paint.
	 * Without visible labels, or for ALL, drawTrack draws the whole shape, in the entry paint when
	 * the state is enabled and in the foreground paint otherwise.
	 */
	private static void drawTurnout(Graphics2D g,
							 SymbolStyle style,
									State state,
									Direction dir,
									TurnoutShape type,
							 int step)
	{
		if (style.isLabelVisible() && state != TurnoutState.ALL)
		{
			Paint paint = g.getPaint();
	
			g.setPaint(style.getForegroundPaint());
			
			switch (type)
			{
				case LEFT :
					if (state == TurnoutState.STRAIGHT)
					{
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
	
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir);
					}
					
					else if (state == TurnoutState.BRANCH ||
							 state == TurnoutState.BRANCH_LEFT)
					{
						ItemPainter.drawBaseLine(g, dir);
						
						g.setPaint(paint);
						
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
					}
					
					else
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
	
						g.setPaint(paint);
					}
	
					break;
					
				case RIGHT :
					if (state == TurnoutState.STRAIGHT)
					{
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
	
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir);
					}
					
					else if (state == TurnoutState.BRANCH ||
							 state == TurnoutState.BRANCH_RIGHT)
					{
						ItemPainter.drawBaseLine(g, dir);
						
						g.setPaint(paint);
						
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
					}
					
					else
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
	
						g.setPaint(paint);
					}
	
					break;
					
				case CROSS :
					if (state == TurnoutState.STRAIGHT)
					{
						ItemPainter.drawDoubleLine(g, dir);
	
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
					}
					
					else if (state == TurnoutState.BRANCH)
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
						
						g.setPaint(paint);
						
						ItemPainter.drawDoubleLine(g, dir);
					}
					
					else
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
						ItemPainter.drawDoubleLine(g, dir);
	
						g.setPaint(paint);
					}
	
					break;
					
				case CROSS_FIXED :
					if (state == TurnoutState.STRAIGHT)
					{
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
					}
					
					// This test is chained to the one before it, so a STRAIGHT state skips
					// the last else and draws both lines only once.
					else if (state == TurnoutState.STRAIGHT_AC)
					{
						ItemPainter.drawBaseLine(g, dir);
						
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir.offset(step));
					}
					
					else if (state == TurnoutState.STRAIGHT_BD)
					{
						ItemPainter.drawBaseLine(g, dir.offset(step));
						
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir);
					}
					
					else
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
	
						g.setPaint(paint);
					}
					
					break;
					
				case SINGLE_SLIP :
					if (state == TurnoutState.STRAIGHT_AC)
					{
						ItemPainter.drawRayEnds(g, dir);
						ItemPainter.drawBaseLine(g, dir);
	
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir.offset(step));
					}
					else if (state == TurnoutState.STRAIGHT_BD)
					{
						ItemPainter.drawRayEnds(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
	
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir);
					}
					else if (state == TurnoutState.BRANCH_BC)
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
						
						g.setPaint(paint);
						
						ItemPainter.drawRayEnds(g, dir);
					}
					else
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
						ItemPainter.drawRayEnds(g, dir);
	
						g.setPaint(paint);
					}
					
					break;
				
				case DOUBLE_SLIP :
					if (state == TurnoutState.STRAIGHT_AC)
					{
						ItemPainter.drawDoubleLine(g, dir);
						
						ItemPainter.drawBaseLine(g, dir);
	
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir.offset(step));
					}
					else if (state == TurnoutState.STRAIGHT_BD)
					{
						ItemPainter.drawDoubleLine(g, dir);
						
						ItemPainter.drawBaseLine(g, dir.offset(step));
	
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir);
					}
					else if (state == TurnoutState.BRANCH_BC)
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
						ItemPainter.drawOppositeRayEnds(g, dir);
						
						g.setPaint(paint);
						
						ItemPainter.drawRayEnds(g, dir);
					}
					else if (state == TurnoutState.BRANCH_AD)
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
						ItemPainter.drawRayEnds(g, dir);
						
						g.setPaint(paint);
						
						ItemPainter.drawOppositeRayEnds(g, dir);
					}
					else
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawBaseLine(g, dir.offset(step));
						ItemPainter.drawDoubleLine(g, dir);
	
						g.setPaint(paint);
					}
					
					break;
					
				// BRANCH_RIGHT highlights the -step curve and BRANCH_LEFT the +step curve, the
				// same sides getNextPosition uses.
				case THREE_WAY :
					if (state == TurnoutState.STRAIGHT)
					{
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
	
						g.setPaint(paint);
						
						ItemPainter.drawBaseLine(g, dir);
					}
					else if (state == TurnoutState.BRANCH_RIGHT)
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
						
						g.setPaint(paint);
						
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
					}
					else if (state == TurnoutState.BRANCH_LEFT)
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
						
						g.setPaint(paint);
						
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
					}
					else
					{
						ItemPainter.drawBaseLine(g, dir);
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
						
						g.setPaint(paint);
					}
					
					break;
					
				// Y_TYPE has no straight leg, so only the two curves are drawn, and the state
				// picks which one takes the entry paint.
				case Y_TYPE :
					if (state == TurnoutState.BRANCH_RIGHT)
					{
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
	
						g.setPaint(paint);
						
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
					}
					
					else if (state == TurnoutState.BRANCH_LEFT)
					{
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
						
						g.setPaint(paint);
						
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
					}
					
					else
					{
						ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
						ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
	
						g.setPaint(paint);
					}
	
					break;
					
				default :
					ItemPainter.drawBaseLine(g, dir);
					
					g.setPaint(paint);
				}
		}
		
		else if (state.isEnabled())
		{
			drawTrack(g, dir, type, step);
		}
		
		else
		{
			Paint paint = g.getPaint();
			
			g.setPaint(style.getForegroundPaint());
			drawTrack(g, dir, type, step);
			g.setPaint(paint);
		}
	}
	
	/**
	 * Draws the complete shape in the current paint. CROSS, DOUBLE_SLIP, SINGLE_SLIP and THREE_WAY
	 * take their second leg from dir.turn instead of dir.offset(step), so step has no effect on
	 * them here.
	 */
	private static void drawTrack(Graphics2D g, Direction dir,
											TurnoutShape type,
									int step)
	{
		switch (type)
		{
			case LEFT :
				ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
				ItemPainter.drawBaseLine(g, dir);
				
				break;
				
			case RIGHT :
				ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
				ItemPainter.drawBaseLine(g, dir);
	
				break;
				
			case CROSS :
			case DOUBLE_SLIP :
				ItemPainter.drawDoubleLine(g, dir);
				ItemPainter.drawBaseLine(g, dir);
				ItemPainter.drawBaseLine(g, dir.turn(false));
				
				break;
				
			case CROSS_FIXED :
				ItemPainter.drawBaseLine(g, dir);
				ItemPainter.drawBaseLine(g, dir.offset(step));
				
				break;
				
			case SINGLE_SLIP :
				ItemPainter.drawRayEnds(g, dir);
				ItemPainter.drawBaseLine(g, dir);
				ItemPainter.drawBaseLine(g, dir.turn(false));
				
				break;
				
			case THREE_WAY :
				ItemPainter.drawCurveBetween(g, dir, dir.turn(false));
				ItemPainter.drawCurveBetween(g, dir, dir.turn(true));
				ItemPainter.drawBaseLine(g, dir);
				
				break;
				
			case Y_TYPE :
				ItemPainter.drawCurveBetween(g, dir, dir.offset(step));
				ItemPainter.drawCurveBetween(g, dir, dir.offset(-step));
				
				break;
				
			default :
				ItemPainter.drawBaseLine(g, dir);
		}
	}
	
	public static void paintIcon(Graphics graphics,
						  int x,
						  int y,
						  double zoom,
						  State state,
											   TurnoutShape type,
						  int step)
	{
		SymbolStyle style = DefaultStyle.getInstance();
	
		Graphics2D g = GraphicsUtils.antialiasedCopy(graphics);
		
		// The background paint becomes the entry paint in drawTurnout, so the active route is
		// drawn in it and the other legs in the foreground paint.
		g.setPaint(style.getBackgroundPaint());
		g.setStroke(style.getBorderStroke());
	
		g.translate(x, y);
	
		if (zoom != 1.0)
		{
			g.scale(zoom, zoom);
		}
	
		// Applied after the scale, so this offset grows with zoom: at zoom 2 it moves the origin
		// by 20 pixels each way. The icon is always drawn facing NORTH.
		g.translate(10,10);
	
		drawTurnout(g, style, state, Direction.NORTH, type, step);
	
		g.dispose();
	}
	
	@Override
	protected void applyRotation(Graphics2D g)
	{
		// Cross shapes get a fixed translation per rotation index in place of the superclass
		// rotation. Indices 0, 1, 4 and 5 shift down and 2, 3, 6 and 7 shift up, both to the left;
		// an index outside 0 to 7 leaves g unchanged.
		if (switchType.isCross())
		{
			switch (getPosition().getIndex())
			{
			case 0 :
			case 1 :
			case 4 :
			case 5 :
				g.translate(-6.72, 5.25);
				break;
					
			case 2 :
			case 3 :
			case 6 :
			case 7 :
				g.translate(-6.71999979019165,-5.25);
				break;
			}
		}
		
		else
		{
			super.applyRotation(g);
		}
	}
	
	public static final int scaledWidth(double zoom)
	{
		// Rounds up so the size covers the scaled 21 units: zoom 1.5 gives ceil(31.5) = 32;
		// scaledHeight uses the same 21.
		return (int)Math.ceil(21.0 * zoom);
	}
	
	public static final int scaledHeight(double zoom)
	{
		return (int)Math.ceil(21.0 * zoom);
	}
	
	@Override
	public String getKind()
	{
		return "turnout-item";
	}
	
	@Override
	protected void writeAttributes(XmlWriter xml)
	{
		super.writeAttributes(xml);
		
		xml.attribute("type", switchType.getCode());
		
		// The step attribute is left out when it equals 1.
		if (step != 1)
		{
			xml.attribute("step", step);
		}
	}
	
	@Override
	protected State defaultState()
	{
		// Delegates to getDefaultPosition, which returns ALL here and can be overridden.
		return getDefaultPosition();
	}
	
	public LayoutElement copy()
	{
		// Same copy as copy6, returned through the LayoutElement type.
		return copy6();
	}
}
