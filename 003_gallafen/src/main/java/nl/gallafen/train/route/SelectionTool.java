/*
 * Keeps the route layout's selected block in step with two listeners, and draws route steps and
 * handles toggles for it. The selection itself lives in the owning RouteLayout; the tool only
 * holds the section, the describable of the selected block's cell. setSelected and updateSelection
 * move an ElementEventAdapter onto the selected block and, through setSection, a MapEventAdapter
 * onto its section, and both adapters call back refreshText or refreshStatus.
 */
package nl.gallafen.train.route;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.listener.MapListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.Describable;
import nl.gallafen.train.model.ReservationAction;
import nl.gallafen.train.model.RouteUtils;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.model.BlockType;

public final class SelectionTool extends ToolBase {
	private final TrainEventListener elementListener;
	private final MapListener mapListener;
	private final SelectionHelper helper;
	private Describable section;

	public SelectionTool(final RouteLayout owner) {
		this(owner, Direction.HORIZONTAL, Alignment.CENTER, 0);
	}

	public SelectionTool(final RouteLayout owner, final Direction dir, final Alignment align, final float size) {
		super(owner, dir, align, size);
		elementListener = new ElementEventAdapter(this);
		mapListener = new MapEventAdapter(this);
		helper = new SelectionHelper(owner);
	}

	/**
	 * Makes fresh adapters bound to this tool, then updateSelection(null) attaches them to
	 * whatever block the layout already has selected.
	 */
	protected SelectionTool(final RouteLayout owner, final SelectionTool other) {
		super(owner, other);
		elementListener = new ElementEventAdapter(this);
		mapListener = new MapEventAdapter(this);
		helper = new SelectionHelper(owner, other.helper);
		updateSelection(null);
	}

	@Override
	public void removeListeners() {
		final var sel = getSelected();

		if (sel != null) {
			sel.removeListener(elementListener);
		}
		if (section != null) {
			section.removeListener(mapListener);
		}
		helper.reset();
	}

	/**
	 * Runs later from a train reset, so it rechecks that the block is still selected before
	 * clearing.
	 */
	void clearIfSelected(final Block2 sel) {
		if (getSelected() == sel) {
			setSelected(null);
		}
	}

	public Block2 getSelected() {
		final var selection = ((RouteLayout) owner).getSelection();

		return selection != null ? selection.getBlock() : null;
	}

	public void setSelected(final Block2 sel) {
		final var selection = ((RouteLayout) owner).getSelection();
		final var current = selection != null ? selection.getBlock() : null;

		// Nothing happens when sel is already selected; otherwise elementListener moves from the
		// old block to the new one, the block is set on the layout or on its selection object, the
		// section follows the new cell, and the status is refreshed.
		if (current != sel) {
			if (current != null) {
				current.removeListener(elementListener);
			}
			if (selection == null) {
				((RouteLayout) owner).setSelected(sel);
			} else {
				selection.setBlock(sel);
			}
			if (sel != null) {
				sel.addListener(elementListener);
				setSection(sel.getCell().getDescribable());
			} else {
				setSection(null);
			}
			refreshStatus();
		}
	}

	public void updateSelection(final Block2 sel) {
		final var current = getSelected();

		// Given null while a block is selected, this just attaches elementListener to that block
		// and takes its section.
		if (sel != current) {
			if (sel != null) {
				sel.removeListener(elementListener);
			}
			if (current != null) {
				current.addListener(elementListener);
				setSection(current.getCell().getDescribable());
			} else {
				setSection(null);
			}
			refreshText();
		}
	}

	public Describable getSection() {
		return section;
	}

	public void setSection(final Describable sect) {
		// Setting the same section again does nothing; null only detaches mapListener.
		if (section != sect) {
			if (section != null) {
				section.removeListener(mapListener);
			}
			section = sect;
			if (sect != null) {
				sect.addListener(mapListener);
			}
		}
	}

	@Override
	public void handleRoute(final LayoutView view, final Block2 block, final double pos, final double px, final double py) {
		setPointer(px, py);

		// Example: zoomed at scale 1.0 adds the block's track distance; at 2.0 it draws the name,
		// in the active color when the block has a signal head.
		if (block == null) {
			view.resetRoute();
			distance.add(view.trackDistance(BlockType.NONE, pos));
			return;
		}
		if (view.getViewport().isZoomed()) {
			view.resetRoute();
			if (view.getScale() < 1.25) {
				distance.add(view.trackDistance(block.getType2(), pos));
			} else {
				final var signal = block.getSignalHead();
				final var colors = view.getColors();
				final var color = signal != null ? colors.getActiveColor() : colors.getInactiveColor();

				view.setTextStyle(color, colors.getTextFont());
				view.drawLabel(block.getName(), this, distance);
			}
			return;
		}

		// The helper's lane is set before its power state is read for connectBlock.
		helper.setLane(block.getLane());

		final var cell = block.getCell();
		final var junction = cell.getJunction();

		view.connectBlock(block, junction, helper.getPowerState());

		if (junction == null) {
			distance.add(view.trackDistance(block.getType2(), pos));
		} else {
			view.drawElement(cell, block.getState(), this, distance);
		}
	}

	@Override
	public void handleToggle(final ToggleRequest request) {
		final var sel = getSelected();

		if (sel == null) {
			return;
		}

		final var remove = request.isRemove();
		final var side = Side.NONE;

		if (request.isOnDescribable()) {
			// A click count above one passes the block as the halt argument; a single click passes
			// null.
			final var halt = request.getClickCount() > 1 ? sel : null;
			final var desc = sel.getCell().getDescribable();

			if (desc != null) {
				if (request.isRelease()) {
					desc.applyAction(remove ? ReservationAction.REMOVE_RELEASE : ReservationAction.ADD_RELEASE, halt, side);
				} else {
					desc.applyAction(remove ? ReservationAction.REMOVE_RESERVATION : ReservationAction.ADD_RESERVATION, halt, side);
				}
			} else if (request.isRelease()) {
				sel.setRelease(remove);
			} else {
				sel.setReservation(remove);
			}
		} else if (request.isRelease()) {
			final var junction = sel.getCell().getJunction();

			if (junction != null) {
				final var desc = junction.getDescribable();

				if (remove) {
					final var route = RouteUtils.checkRoute(sel, desc);

					// Removing a release sets RELEASED only when checkRoute finds a route that is
					// clear and not blocked.
					if (route != null && !route.isBlocked() && route.isClear()) {
						sel.setState(BlockState.RELEASED);
					}
				} else if (junction.getSetting().isFree()) {
					toggleEnabled(sel);
				} else if (desc.getRouteInfo().getBlock() == sel) {
					sel.assignRoute(desc);
				}
			} else {
				toggleEnabled(sel);
			}
		} else if (remove) {
			final var desc = sel.getCell().getDescribable();

			if (desc != null) {
				desc.applyAction(ReservationAction.REMOVE_BLOCK, null, side);
			}
		} else if (request.getClickCount() == 2) {
			request.apply(sel);
		}
	}

	private static void toggleEnabled(final Block2 block) {
		block.setEnabled(!block.isEnabled());
	}
}
