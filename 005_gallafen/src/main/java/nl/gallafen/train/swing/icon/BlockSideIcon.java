package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DirectionRequest;
import nl.gallafen.train.model.Option;
import nl.gallafen.train.model.OptionHolder;

/**
 * Icon of the direction of a block, drawn as a {@link SideIcon}. A pending request is shown in
 * place of the direction until it is reset.
 */
public class BlockSideIcon implements Icon {
	private final SideIcon sides = new SideIcon();
	
	private Direction direction;
	
	private DirectionRequest request;
	
	public BlockSideIcon(Direction direction) {
		this.direction = direction;
	}
	
	/**
	 * Clears the request and the direction.
	 */
	public void reset() {
		request = null;
		direction = Direction.NONE;
	}
	
	public Direction getDirection() {
		return direction;
	}
	
	public void setDirection(Direction direction) {
		this.direction = direction;
	}
	
	public void setRequest(DirectionRequest request) {
		this.request = request;
	}
	
	/**
	 * Takes the direction the holder holds; a holder of another option leaves the direction as it
	 * was.
	 */
	public void update(OptionHolder holder) {
		Option option = holder.getOption();
		if (option instanceof Direction) {
			setDirection((Direction) option);
		}
	}
	
	/**
	 * The direction drawn: that of a pending request, else the current one.
	 */
	protected Direction getShownDirection() {
		Direction shown = (request != null) ? request.getDirection() : getDirection();
		return (shown != null) ? shown : Direction.NONE;
	}
	
	@Override
	public int getIconWidth() {
		return sides.getIconWidth();
	}
	
	@Override
	public int getIconHeight() {
		return sides.getIconHeight();
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		Direction shown = getShownDirection();
		sides.configure(shown, shown.getPrimary(), shown.getSecondary());
		sides.paintIcon(c, g, x, y);
	}
}
