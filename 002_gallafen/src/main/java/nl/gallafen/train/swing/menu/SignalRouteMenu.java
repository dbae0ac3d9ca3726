/*
 * Appends the rule radio items of a signal block to a popup. Start, finish and stop items are
 * added too when at least one of its blocks holds a pending train. The rule state and the block
 * list are read once at construction. A pending train is the active train state of an occupied
 * block. Start handles these trains sorted by LocoUtils.compareTypes, while finish and stop handle
 * them in block order.
 */
package nl.gallafen.train.swing.menu;

import java.util.Comparator;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.popup.PopupMenuBuilder;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.editor3.WagonIcons;
import nl.gallafen.util.ObjectList;

/**
 * The route menu provides options to manage routes in the selected
 * signal block.
 */
public final class SignalRouteMenu extends PopupMenuBuilder {

	public static void show(JPopupMenu menu, StationData signal) {
		new SignalRouteMenu(menu, signal).addRouteItems();
	}

	private final StationData signal;
	private final StationState2 state;
	private final StationBlocks blocks;

	private SignalRouteMenu(JPopupMenu menu, StationData signal) {
		super(menu);
		this.signal = signal;
		state = signal.getRule();
		blocks = signal.getBlocks();
	}

	private void setState(StationState2 mode) {
		signal.setRule(mode);
	}

	// true when no block holds a pending train
	private boolean allowsRouteMenu() {
		return !blocks.getBlocks().anyMatch((Predicate<StationBlock>) blockContext -> {
			Block2 block = blockContext.getBlock();
			TrainState bag = block.getTrainBag().getActive();
			// A block with no active train state counts as not pending.
			return bag != null && bag.isPending();
		});
	}

	private void addRouteItems() {
		addStateItems();
		// The rule items are added first, so they appear even when the route items are left out.
		if (allowsRouteMenu()) {
			return;
		}
		addSeparator();
		// starts automatic routing for the pending trains that are not busy
		addMessageItem("route.start", WagonIcons.startIcon, event -> {
			forEachRoute(LocoUtils::compareTypes, train -> {
				if (!train.getTrackState().isActive()) {
					// A train with no block reservations is set to automatic directly, and one
					// with reservations is passed to LocoUtils.setAutomaticIfStopped. Trains
					// already busy are skipped.
					if (!train.getBlockReservation().hasReservations()) {
						train.setRouteMode(ControlType2.AUTOMATIC);
					} else {
						LocoUtils.setAutomaticIfStopped(train);
					}
				}
			});
		});
		// releases the route of every active pending train
		addMessageItem("route.finish", WagonIcons.finishIcon, event -> {forEachBlock(train -> {
			if (train.getTrackState() == RouteState.ACTIVE) {
				train.releaseRoute();
			}});
		});
		// stops the route of every busy pending train
		addMessageItem("route.stop", WagonIcons.cancelIcon, event -> {
			forEachBlock(train -> {if (train.getTrackState().isActive()) train.stopRoute();});
		});
	}

	private void addStateItems() {
		addSeparator();
		addStateItem(StationState2.NORMAL);
		addStateItem(StationState2.FINISH);
		addStateItem(StationState2.PASS);
	}

	private void addStateItem(StationState2 mode) {
		addRadioItem(mode.getLabel(), state.equals(mode),
		        event -> setState(mode));
	}

	final void forEachRoute(Comparator<Train2> sorter, Consumer<Train2> consumer) {
		// Trains are gathered first so that they can be sorted before any consumer runs.
		ObjectList trains = ObjectList.create();
		blocks.forEach((Consumer<StationBlock>) b -> {
			Block2 block = b.getBlock();
			// Unlike allowsRouteMenu, this also requires the block to be occupied, so a pending
			// state on an unoccupied block is skipped here.
			if (block.isOccupied()) {
				TrainState state = block.getTrainBag().getActive();
				if (state != null && state.isPending()) {
					trains.add(state.getTrain());
				}
			}
		});
		// With no pending trains, nothing is sorted or consumed.
		if (trains.isEmpty()) {
			return;
		}
		trains.sort(sorter);
		trains.forEach(consumer);
	}

	/**
	 * Works like forEachRoute, but calls the consumer at once for each pending train, in block
	 * order and without sorting.
	 */
	final void forEachBlock(Consumer<Train2> consumer) {
		blocks.forEach((Consumer<StationBlock>) b -> {
			Block2 block = b.getBlock();
			if (block.isOccupied()) {
				TrainState state = block.getTrainBag().getActive();
				if (state != null && state.isPending()) {
					consumer.accept(state.getTrain());
				}
			}
		});
	}

}
