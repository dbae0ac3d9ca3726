/*
 * Keeps the chosen locomotive and its block, each with its own listener attached while it is held.
 * Changing the locomotive swaps listeners under the object lock, announces the locomotive, then
 * moves the block selection to that locomotive's start block and announces that too. reset
 * detaches both without any notice. Notices reach onModelBound and onSelectionBound on the event
 * dispatch thread, either directly or through queued tasks.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ControlHandle;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.events.SpeedTracker;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.PropertyKey2;

// Tracks the selected locomotive and the item it is on; the item follows the locomotive.
public class TrainSelectionHolder implements ControlHandle {
	private final RouteListener2 selectionListener;
	/**
	 * model and selection are read and written only under this object's lock. The two listeners
	 * are made once and moved between objects.
	 */
	private Locomotive2 model;
	private final DecoderFunctionListener modelListener;
	private LayoutBlock selection;

	public TrainSelectionHolder(SpeedTracker spd) {
		this.modelListener = new EdtTrainListener(this, spd);
		this.selectionListener = new EdtBlockListener(this);
	}

	/**
	 * Detaches and clears both references without calling onModelBound or onSelectionBound, so
	 * setting the same locomotive again afterwards counts as a change.
	 */
	@Override
	public synchronized void reset() {
		if (this.model != null) {
			this.model.removeListener(this.modelListener);
			this.model = null;
		}

		if (this.selection != null) {
			this.selection.removeListener(this.selectionListener);
			this.selection = null;
		}

	}

	public final synchronized Locomotive2 getModel() {
		return this.model;
	}

	@Override
	public Locomotive2 getLocomotive() {
		return getModel();
	}

	@Override
	public LayoutBlock getItem() {
		return getSelection();
	}

	/**
	 * The swap runs under the lock and notices are sent after it is released. The model notice is
	 * sent before the selection moves to the model's item; a null model clears the selection.
	 * Setting the same model again changes nothing and sends nothing. A model without a start
	 * block clears the selection.
	 */
	public final void setModel(Locomotive2 model) {
		byte changed = 0;
		synchronized(this) {
			if (this.model != model) {
				if (this.model != null) {
					this.model.removeListener(this.modelListener);
				}

				this.model = model;
				if (model != null) {
					model.addListener(this.modelListener);
				}

				changed = 1;
			}
		}

		if (changed != 0) {
			this.fireModelChanged(model);
			if (model != null) {
				// Example: while holding A, whose start block is X, setModel(B) with start block Y
				// sends onModelBound(B), then moves the block listener from X to Y and sends
				// onSelectionBound(Y). If B also starts on X, no selection notice follows.
				this.setSelection(model.getStartBlock());
			} else {
				this.setSelection((LayoutBlock)null);
			}
		}

	}

	public final synchronized LayoutBlock getSelection() {
		return this.selection;
	}

	/**
	 * Package-private and compared by identity. Like setModel, it swaps listeners under the lock
	 * and sends its notice only after releasing it.
	 */
	final void setSelection(LayoutBlock selection) {
		byte changed = 0;
		synchronized(this) {
			if (this.selection != selection) {
				if (this.selection != null) {
					this.selection.removeListener(this.selectionListener);
				}

				this.selection = selection;
				if (selection != null) {
					selection.addListener(this.selectionListener);
				}

				changed = 1;
			}
		}

		if (changed != 0) {
			this.fireSelectionChanged(selection);
		}

	}

	public void fireModelChanged(Locomotive2 model) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.onModelBound(model);
		} else {
			// Off the event dispatch thread this task is posted before setModel posts the
			// selection task, and invokeLater keeps that order, so onModelBound still comes before
			// onSelectionBound.
			SwingUtilities.invokeLater(new AddTrainCallTask(this, model));
		}

	}

	public void fireSelectionChanged(LayoutBlock selection) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.onSelectionBound(selection);
		} else {
			SwingUtilities.invokeLater(new AddBlockCallTask(this, selection));
		}

	}

	/**
	 * Empty hooks for subclasses; this class itself calls only onModelBound and onSelectionBound.
	 */
	protected void onModelBound(Locomotive2 model) {
	}

	protected void onModelAdded(Locomotive2 model) {
	}

	protected void onModelRemoved(Locomotive2 model) {
	}

	protected void onModelUpdated(Locomotive2 model) {
	}

	protected void onModelSelected(Locomotive2 model) {
	}

	protected void onModelDeselected(Locomotive2 model) {
	}

	protected void onModelDetail(Locomotive2 model, LocomotiveInfoType type) {
	}

	protected void onModelIndexChanged(Locomotive2 model, int index) {
	}

	protected void onModelPlacement(Locomotive2 model, LocomotiveProperty2 property) {
	}

	protected void onSelectionBound(LayoutBlock selection) {
	}

	protected void onSelectionDetail(LayoutBlock selection, PropertyKey2 key) {
	}

	protected void onSelectionInfo(LayoutBlock selection, LocationReservation reservation) {
	}

	protected void onSelectionChange(LayoutBlock selection, Direction direction) {
	}

	protected void onSelectionEnd(LayoutBlock selection) {
	}
}
