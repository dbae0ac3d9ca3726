/*
 * Keeps a wagon's links to its train and its blocks in step with its property changes. Changes
 * arrive through handleEntity, handleEvent(Enabled) or onValueChanged, are cast to WagonProperty
 * and are dispatched by handleEvent. A train change moves the WagonTrainObserver between trains,
 * and a permission change updates the BlockWatcher. Both observers call back into
 * applyBlockPermission and onTrainRemoved. dispose detaches the train listener and clears the
 * watcher before disposing the superclass.
 */
package nl.gallafen.train.control4;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.events.BogieListener;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TypedEntity;
import nl.gallafen.train.model.WagonProperty;

/**
 * <p>
 * Wagon class.
 * </p>
 */
public final class Wagon extends AbstractVehicle {

	private final static Logger logger = Logger.getLogger(Wagon.class.getName());

	private final BogieListener wagonObserver = new WagonTrainObserver(this);

	/**
	 * The watcher reports block events to WagonBlockObserver, which removes that block from this
	 * wagon's permissions.
	 */
	private final BlockWatcher blocks = new BlockWatcher(new WagonBlockObserver(this));

	/**
	 * <p>
	 * Constructor for Wagon.
	 * </p>
	 *
	 * @param name
	 *            a {@link java.lang.String} object.
	 * @param connector
	 *            a {@link java.lang.String} object.
	 * @param persistent
	 *            a boolean.
	 */
	public Wagon(String name, String connector, boolean persistent) {
		super(name, connector, persistent);
	}


	protected void handleEvent(WagonProperty kind, Object value) {
		switch (kind) {
		case TRAIN:
			changeTrain((Train2) value, getTrain3());
			break;
		case DECODER:
		case ADDRESS:
			refreshSettings();
			refreshSettings();
			break;
		case INTERFACE:
			// With a controller set and a route present, settings are refreshed and handOver gets
			// the new controller and the wagon's id.
			if (!getController().isNone() && getRoute() != null) {
				refreshSettings();
				handOver((Controller) value, getId());
			} else {
				refreshSettings();
			}
			break;
		case ID:
			if (!getController().isNone() && getRoute() != null) {
				handOver((Controller) null, (Identifier) value);
			}
			break;
		case PERMISSIONS:
			blocksChanged((BlockAccess) value, getPermissions());
			break;
		default:
			break;
		}
		super.handleEntity(kind, value);
	}

	private void changeTrain(Train2 remote, Train2 local) {
		// Nothing happens when both refer to the same train. Otherwise the first train loses the
		// listener and drops this wagon from its consist, and the second train gains the listener.
		if (remote == local) {
			return;
		}

		if (remote != null) {
			remote.removeListener(wagonObserver);
			removeFromTrain(remote);
		}
		if (local != null) {
			local.addListener(wagonObserver);
		}
	}

	private void removeFromTrain(Train2 train) {
		Consist after, before = train.getTimetable();
		after = before.removeWagon(this);
		// The consist is written back and logged only when removeWagon returns a different Consist
		// object.
		if (before != after) {
			train.setConsist(after);
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Wagon '" + getName() + "' removed from train " + train.getName());
			}
		}
	}

	private void blocksChanged(BlockAccess remote, BlockAccess local) {
		boolean changed = blocks.update(local, null);
		if (changed && logger.isLoggable(Level.FINER)) {
			logger.finer("Blocks changed for wagon " + getName());
		}
	}






	@Override
	protected final void applyValues(int pos, int sp) {
		// A PointListener handler receives the values in place of the superclass.
		PointListener listener = (PointListener)getHandler();
		if (listener != null) {
			listener.onChanged(this, pos, sp);
		} else {
			super.applyValues(pos,sp);
		}
	}


	void applyBlockPermission(Block2 block) {
		setPermissions(getPermissions().removeBlock(block));
	}

	void onTrainRemoved(Train2 train) {
		if (train == getTrain3()) {
			// Only the train this wagon currently belongs to is cleared.
			setTrain((Train2)null);
		}
	}

	private void detach() {
		Train2 train = getTrain3();
		if (train != null) {
			train.removeListener(wagonObserver);
		}
		blocks.clear();
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() {
		detach();
		super.dispose();
	}

	/** {@inheritDoc} */
	@Override
	protected void handleEntity(TypedEntity entity, Object value) {
		handleEvent((WagonProperty) entity, value);
	}

	/** {@inheritDoc} */
	@Override
	protected void handleEvent(Enabled enabled, Object value) {
		handleEvent((WagonProperty) enabled, value);
	}

	/** {@inheritDoc} */
	@Override
	protected void onValueChanged(StateFlags kind, Object value) {
		handleEvent((WagonProperty) kind, value);
	}

}
