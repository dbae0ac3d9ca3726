package nl.gallafen.train.swing.popup;

import javax.swing.JMenuItem;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOptions;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.TrackUtil;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.swing.edt.RunnableActionListener;
import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.util.Messages;

/**
 * Provides options to change the route of a train.
 */
public abstract class RouteChangeMenu extends PopupMenuBase {
	
	/** The label to change the route. */
	protected static final String labelChangeRoute = Messages.getString("train.blocks.change.route"); //$NON-NLS-1$
	/** The label to change the route directly. */
	protected static final String labelChangeRouteDirect = Messages.getString("train.blocks.change.route.direct"); //$NON-NLS-1$
	/** The label to change to a shunting move. */
	protected static final String labelChangeShunt = Messages.getString("train.blocks.change.shunt"); //$NON-NLS-1$
	/** The label to change to a shunting move directly. */
	protected static final String labelChangeShuntDirect = Messages.getString("train.blocks.change.shunt.direct"); //$NON-NLS-1$
	
	/** The affected object.  */
	private final Decoder track;
	/** The track section involved here. */
	private final Block2 section;
	/** The direction the train is moving in. */
	private final Direction direction;

	/**
	 * Creates an instance of {@link RouteChangeMenu}.
	 * @param decoder the decoder
	 * @param section the section the train occupies
	 * @param direction the direction the train is moving in
	 */
	protected RouteChangeMenu(final Decoder decoder, final Block2 section, final Direction direction) {
		track = decoder;
		this.section = section;
		this.direction = direction;
	}

	/**
	 * @return the route controller
	 */
	public final Decoder getTrack() {
		return track;
	}
	
	/**
	 * @return the block controller
	 */
	public final Block2 getSection() {
		return section;
	}

	/**
	 * Creates a menu item for the specified argument.
	 * @param option the user option 
	 * @param action the code to execute if the option is selected
	 * @return a menu item
	 */
	protected static final JMenuItem createItem(final String option, final Runnable action) {
		final JMenuItem item = new JMenuItem(option); 
		// The action runs through RunnableActionListener, not directly inside the listener.
		item.addActionListener(new RunnableActionListener(action));
		return item;
	}
	
	/**
	 * Performs the route action.
	 * @param action the route function
	 */
	protected final void applyAction(final RouteAction action) {
		// Apply
		track.perform(action, section, direction);
	}
	
	/**
	 * Performs the route.
	 * @param mode the intended action
	 * @param options the route options
	 */
	protected final void applyRoute(final RouteMode mode, final RouteOptions options) {
		// The route definition
		apply(WaitPosition.DEFAULT, ControlType2.AUTOMATIC, mode, options);
	}
	
	/**
	 * Performs a shunting move.
	 * @param location the location to wait
	 * @param options the route options
	 */
	protected final void applyShuntRoute(final WaitPosition location, final RouteOptions options) {
		// The route definition
		final RouteMode mode = options.isShunting() ? RouteMode.ALLOWED : RouteMode.DEPENDENT;
		apply(location, ControlType2.AUTOMATIC, mode, options);
	}
	
	/**
	 * Applies immediately to the route.
	 * @param control the strategy
	 * @param mode the route function
	 */
	protected final void applyDirect(final ControlType2 control, final RouteMode mode) {
		// Direct routes carry no route options, so resolveDirection never takes the reversing
		// branch here.
		apply(WaitPosition.DEFAULT, control, mode, RouteOptions.NONE);
	}
	
	/**
	 * Applies the route with the specified route options.
	 * @param control the strategy
	 * @param options the route options
	 */
	protected final void applyRouteType(final ControlType2 control, final RouteOptions options) {
		apply(WaitPosition.DEFAULT, control, RouteMode.ALLOWED, options);
	}
	
	/**
	 * Specifies the complete route step.
	 * @param location the location to wait
	 * @param control the automation strategy
	 * @param mode the action on the train or shunting move
	 * @param options the route options
	 */
	private void apply(final WaitPosition location, final ControlType2 control, final RouteMode mode, final RouteOptions options) {
		// The direction is worked out for each call from the current state of the neighbouring
		// section, not fixed when the menu was built.
		final Direction dir = resolveDirection(options);
		
		// Complete the route
		final Step from = new Step(section, dir);
		track.planRoute(from, location, control, mode, options);
	}
	
	/**
	 * Gets the appropriate direction for the new step.
	 * @param options the route options
	 * @return the direction
	 */
	private Direction resolveDirection(final RouteOptions options) {
		final Direction dir;
		// Reversing allowed by both the options and the block?
		if (options.isReversing() && section.getDirections().allowsReverse()) {
			dir = Direction.NEXT;
		} else if (direction.isDirected()) {
			// The opposite of the movement
			final Direction rel = direction.opposite();
			// Keep the direction when the opposite side is blocked
			if (TrackUtil.getNeighbour(section, rel).isBlocked()) {
				dir = direction;
			} else {
				dir = rel; 
			}
		} else {
			// Any direction
			dir = Direction.BOTH; 
		}
		return dir;
	}

}
