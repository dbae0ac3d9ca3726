package nl.gallafen.train.swing.popup;

import java.util.Comparator;
import java.util.function.Consumer;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockList;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.status.RouteState;
import nl.gallafen.train.handlers.LayoutUtil;
import nl.gallafen.train.route.StopInfo;
import nl.gallafen.train.swing.editor5.ActionIcon;
import nl.gallafen.util.SortableDeque;

/**
 * The context menu to set the route status.
 */
public final class RouteMenu extends PopupMenuBase {

	/**
	 * Shows a popup menu for the specified argument.
	 * @param menu the context menu
	 * @param route the route
	 */
	public static void show(final JPopupMenu menu, final Junction route) {
		new RouteMenu(menu, route).addRouteItems();
	}

	/** The route information. */
	private final Junction route;
	
	/** The route state. */
	private final StationState2 routeState;
	
	/** The active blocks and route. */
	private final BlockList blocks;

	/**
	 * Creates an instance of {@link RouteMenu}.
	 * @param menu the context menu
	 * @param route the route information
	 */
	private RouteMenu(final JPopupMenu menu, final Junction route) {
		super(menu);
		this.route = route;
		routeState = route.getRouteResult();
		blocks = route.getBlocks();
	}

	/**
	 * Sets the route state.
	 * @param state the new route state
	 */
	private void setRouteState(final StationState2 state) {
		route.setRouteResult(state);
	}
	
	/**
	 * Tells if none of the blocks has an active route.
	 * @return {@code true} if no block has an active route, else {@code false}
	 */
	private boolean noBlockingRoute() {
		// A block whose route state is null counts as having no active route.
		return !blocks.getEntries().anyMatch(step -> {
				final RouteState routeState = step.getBlock().getStatus().getRouteState();
				return (routeState != null) && routeState.isActive();
			});
	}

	/**
	 * Adds items to manipulate the route.
	 */
	private void addRouteItems() {
		// Route state
		addStateItems();
		// Only with active routes
		if (!noBlockingRoute()) {
			// Route
			appendSeparator();
			
			// Start is the only action that sorts the decoders first, so routes start in the order
			// given by compareDecoders; finish and stop use block order.
			addItem("route.start", ActionIcon.START, e -> forEachSortedRoute(LayoutUtil::compareDecoders, acc -> {
				// Only when not already running
				if (!acc.getStopInfo().isRunning()) {
					// A decoder with plan steps is started through its plan; one without steps
					// starts directly in automatic mode.
					if (!acc.getPlan().hasSteps()) {
						acc.start(ControlType2.AUTOMATIC);
					} else {
						LayoutUtil.startPlan(acc);
					}
				}
			}));
			addItem("route.finish", ActionIcon.FINISH, e -> forEachRoute(acc -> {
				if (acc.getStopInfo() == StopInfo.ACTIVE) {
					acc.finish();
				}
			}));
			addItem("route.stop", ActionIcon.STOP, e -> forEachRoute(acc -> {
				// Stop when running
				if (acc.getStopInfo().isRunning()) {
					acc.stop();
				}
			}));
			
		}
	}
	
	/**
	 * Adds options to set the route state.
	 */
	private void addStateItems() {
		appendSeparator();
		addStateItem(StationState2.NORMAL);
		addStateItem(StationState2.FINISH);
		addStateItem(StationState2.PASS);
	}
	
	/**
	 * Adds an option for the indicated route state.
	 * @param state the route state
	 */
	private void addStateItem(final StationState2 state) {
		addChoice(state.getLabel(), routeState.equals(state), e -> setRouteState(state));
	}
	
	/**
	 * Forms a sorted list of active routes.
	 * @param comparator the sort order
	 * @param consumer the code to execute
	 */
	final void forEachSortedRoute(final Comparator<Decoder> comparator, final Consumer<Decoder> consumer) {
		// The active route decoders
		final SortableDeque<Decoder> sorted = SortableDeque.create();
		// Form the list
		blocks.forEach(step -> {
				final Block2 section = step.getBlock();
				// Inactive blocks are skipped even when they carry an active route, unlike
				// noBlockingRoute, which checks every block.
				if (section.isActive()) {
					final RouteState routeState = section.getStatus().getRouteState();
					if ((routeState != null) && routeState.isActive()) {
						sorted.append(routeState.getDecoder());
					}
				}
			});
		// Returns early when nothing was collected, so the comparator never runs on an empty list.
		if (sorted.hasNoElements()) {
			// No routes
			return;
		}
		// Sort in order
		sorted.sortBy(comparator);
		// Pass them on
		sorted.forEach(consumer);
	}
	
	/**
	 * Performs action for each route.
	 * @param consumer the code to execute
	 */
	final void forEachRoute(final Consumer<Decoder> consumer) {
		// The active route decoders in the layout
		blocks.forEach(step -> {
				final Block2 section = step.getBlock();
				if (section.isActive()) {
					final RouteState routeState = section.getStatus().getRouteState();
					if ((routeState != null) && routeState.isActive()) {
						// Decoders are handed on in block order, unsorted; a decoder shared by
						// several blocks is passed once per block.
						consumer.accept(routeState.getDecoder());
					}
				}
			});
	}

}
