package nl.gallafen.train.swing.icon;

import nl.gallafen.train.control.signal.DirectionSource;
import nl.gallafen.train.model.Direction;

/**
 * A {@link BlockSideIcon} that shows the direction its source reports at the moment it is drawn,
 * rather than one set on it.
 */
public final class LiveDirectionIcon extends BlockSideIcon {
	private final DirectionSource source;
	
	public LiveDirectionIcon(DirectionSource source) {
		super(Direction.NONE);
		this.source = source;
	}
	
	public DirectionSource getSource() {
		return source;
	}
	
	@Override
	public Direction getDirection() {
		return source.getDirection();
	}
}
