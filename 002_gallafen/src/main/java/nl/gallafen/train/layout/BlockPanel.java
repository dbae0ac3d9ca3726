/*
 * Draws the block assigned to its host and reacts to pointer input on it. The block lives in the
 * host's layout reference, or is handed to the host through assignPlacement when there is no
 * reference. The panel itself keeps only two listeners, a feedback tracker and the block's current
 * train. Whenever the block changes, the block listener moves to the new block and the route
 * listener to its train; detach removes both and stops the tracker. Painting chooses between the
 * block type symbol, the name label or the trains, based on style, scale and train state.
 */
package nl.gallafen.train.layout;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.events.BogieListener;
import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainState;

public final class BlockPanel extends AbstractDrawable {
	/**
	 * Each listener is created once per panel, so the same instance that was added can later be
	 * removed.
	 */
	private final TrainEventListener blockListener = new PanelBlockListener(this);
	private final BogieListener routeListener = new PanelTrainListener(this);
	private final BlockTracker tracker;
	private Train2 route;

	public BlockPanel(final SignalHolder host) {
		this(host, Direction.HORIZONTAL, Alignment.CENTER, 0);
	}

	public BlockPanel(final SignalHolder host, final Direction orientation,
			final Alignment alignment, final float farming) {
		super(host, orientation, alignment, farming);

		this.tracker = new BlockTracker(host);
	}

	/**
	 * Copy constructor: the tracker is built from the other panel's tracker. bindBlock(null) then
	 * registers the listeners on whatever block the host already holds, because this new panel has
	 * none attached yet.
	 */
	protected BlockPanel(final SignalHolder host, final BlockPanel alien) {
		super(host, alien);

		this.tracker = new BlockTracker(host, alien.tracker);

		bindBlock(null);
	}

	public void detach() {
		final Block2 block = getBlock();

		if (block != null) {
			block.removeListener(this.blockListener);
		}

		if (this.route != null) {
			this.route.removeListener(this.routeListener);
		}

		this.tracker.stop();
	}

	/**
	 * Clears the block only when it is the one currently shown; any other block is ignored.
	 */
	void clearIfSame(final Block2 block) {
		if (getBlock() == block) {
			setBlock(null);
		}
	}

	public Block2 getBlock() {
		final BlockReference ref = ((SignalHolder) this.host).getLayout();
		return ref != null ? ref.findBlock() : null;
	}

	public void setBlock(final Block2 block) {
		final BlockReference ref = ((SignalHolder) this.host).getLayout();
		// The current block is read before assigning, so the listener can be taken off the old
		// block.
		final Block2 current = ref != null ? ref.findBlock() : null;

		// Setting the same block again does nothing, not even a refresh.
		if (current != block) {
			if (current != null) {
				current.removeListener(this.blockListener);
			}

			// Without a layout reference, the block goes to the host through assignPlacement
			// instead.
			if (ref == null) {
				((SignalHolder) this.host).assignPlacement(block);
			} else {
				ref.setBlock(block);
			}

			if (block != null) {
				block.addListener(this.blockListener);

				// The route follows the block's current train, which may be null.
				setRoute(block.getTrainBag().getTrain());
			} else {
				setRoute(null);
			}

			requestRefresh();
		}
	}

	// Moves the listener from the given block to the block currently held
	// by the host.
	public void bindBlock(final Block2 block) {
		final Block2 current = getBlock();

		if (current != block) {
			if (block != null) {
				block.removeListener(this.blockListener);
			}

			if (current != null) {
				current.addListener(this.blockListener);

				setRoute(current.getTrainBag().getTrain());
			} else {
				setRoute(null);
			}

			// Unlike setBlock, this assigns nothing to the host, and it requests a redraw rather
			// than a refresh.
			requestRedraw();
		}
	}

	public Train2 getRoute() {
		return this.route;
	}

	public void setRoute(final Train2 route) {
		// Setting the same train again is skipped, so this method never adds the route listener
		// twice.
		if (this.route != route) {
			if (this.route != null) {
				this.route.removeListener(this.routeListener);
			}

			this.route = route;

			if (route != null) {
				route.addListener(this.routeListener);
			}
		}
	}

	public void paint(final Painter painter, final Block2 block,
			final double maxArrow, final double x, final double y) {
		moveTo(x, y);

		if (block == null) {
			painter.save();

			this.shape.set(painter.drawType(BlockType.NONE, maxArrow));
		} else {
			if (painter.getStyle().isActive()) {
				painter.save();

				// In active style, below scale 1.25 the block type symbol is drawn. From 1.25
				// upward the name is drawn, in enabled colors when the block has station data and
				// in disabled colors otherwise.
				if (painter.getScale() < 1.25) {
					this.shape.set(painter.drawType(block.getType2(), maxArrow));
				} else {
					final StationData station = block.getStation();
					final Palette palette = painter.getTheme();

					painter.setColors(
							station != null ? palette.getEnabled() : palette
									.getDisabled(), palette.getBorder());

					painter.drawLabel(block.getName(), this, this.shape);
				}
			} else {
				// Outside active style, the tracker receives the block's feedback first, and its
				// offset is then passed to prepare.
				this.tracker.trackFeedback(block.getFeedback());

				final ActiveTrainSet trainSet = block.getTrainBag();
				final TrainState state = trainSet.getActive();

				painter.prepare(block, state, this.tracker.getOffset());

				// With no active train state the type symbol is drawn; otherwise the trains are
				// drawn.
				if (state == null) {
					this.shape.set(painter.drawType(block.getType2(), maxArrow));
				} else {
					painter.drawTrains(trainSet, block.getPosition(), this,
							this.shape);
				}
			}
		}
	}

	public void handleClick(final PointerEvent event) {
		final Block2 block = getBlock();

		if (block == null) {
			return;
		}

		final boolean shift = event.isShift();

		final nl.gallafen.train.model.Direction atSide = TrackSide.NONE.toDirection();

		// Wheel on a block with a train: ctrl adds or removes a release, and without ctrl it adds
		// or removes a reservation, with shift choosing removal. The block is passed as the
		// selection only when the button is above 1. Without a train, ctrl sets released and plain
		// sets active, both to the shift flag.
		if (event.isWheel()) {
			final Block2 selection = event.getButton() > 1 ? block : null;
			final Train2 train = block.getTrainBag().getTrain();

			if (train != null) {
				if (event.isCtrl()) {
					train.applyBlockChange(shift ? BlockChangeType.REMOVE_RELEASE
							: BlockChangeType.ADD_RELEASE, selection, atSide);
				} else {
					train.applyBlockChange(shift ? BlockChangeType.REMOVE_RESERVATION
							: BlockChangeType.ADD_RESERVATION, selection,
							atSide);
				}
			} else if (event.isCtrl()) {
				block.setReleased(shift);
			} else {
				block.setActive(shift);
			}
		} else if (event.isCtrl()) {
			// Ctrl with an active train state works as follows. With shift, the position is
			// cleared when the route node exists, is not open and is passable. Otherwise, with
			// entry routes present, the train leaves the block only if its reservation is on this
			// block. In every other case the enabled flag toggles.
			final TrainState state = block.getTrainBag().getActive();

			if (state != null) {
				final Train2 train = state.getTrain();

				if (shift) {
					final TrainEndpoint endpoint = TrainHelper.getRouteNode(
							block, train);

					if (endpoint != null && !endpoint.isOpen()
							&& endpoint.isPassable()) {
						block.setPosition(TrainEndpointSet.EMPTY);
					}
				} else if (!state.getEntryRoutes().isEmpty()) {
					if (train.getBlockReservation().getBlock() == block) {
						block.leaveTrain(train);
					}
				} else {
					toggle(block);
				}
			} else {
				toggle(block);
			}
		} else if (shift) {
			// Shift alone removes this block from its train, if the block has one.
			final Train2 train = block.getTrainBag().getTrain();

			if (train != null) {
				train.applyBlockChange(BlockChangeType.REMOVE_BLOCK, null,
						atSide);
			}
		} else if (event.getButton() == 2) {
			// Button 2 without modifiers passes the block to acceptsKey.
			event.acceptsKey(block);
		}
	}

	private static void toggle(final Block2 block) {
		block.setEnabled(!block.isEnabled());
	}
}
