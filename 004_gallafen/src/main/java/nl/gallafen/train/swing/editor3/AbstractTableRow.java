package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SpeedSample;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ReadOnlyDescribed;

/**
 * A row of a table panel: the item it shows and the speed sample its columns measure against.
 */
abstract class AbstractTableRow implements Throttle, Runnable {
	private final AbstractTrainTablePanel owner;

	private final Configurable2 item;

	private final SpeedSample sample;

	private int level;

	private boolean updatePending;

	protected AbstractTableRow(AbstractTrainTablePanel owner, Configurable2 item, SpeedSample sample) {
		this.owner = owner;
		this.item = item;
		this.sample = sample;
	}

	public ReadOnlyDescribed getItem() {
		return (ReadOnlyDescribed) item;
	}

	public boolean matches(Configurable2 other) {
		return item == other;
	}

	/**
	 * Stops the row from following its item; subclasses that observe it detach here.
	 */
	public void clear() {
		detach();
	}

	public abstract void detach();

	public int getCount() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Repaints the row later on the event thread; changes that come in before then are shown in
	 * the same repaint.
	 */
	public synchronized void scheduleUpdate() {
		if (!updatePending) {
			updatePending = true;
			SwingUtilities.invokeLater(this);
		}
	}

	public void run() {
		synchronized (this) {
			updatePending = false;
		}
		owner.updateRow(this);
	}
}
