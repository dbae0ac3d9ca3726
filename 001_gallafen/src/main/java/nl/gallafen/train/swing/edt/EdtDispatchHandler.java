/*
 * Turns the four EntryListener callbacks into four abstract handlers and runs each handler on the
 * Swing event dispatch thread. A callback that arrives on that thread calls its handler at once. A
 * callback from any other thread is queued with invokeLater, so the listener method returns before
 * the handler runs.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener2.EntryListener;

/**
 * Runs every callback on the Swing event dispatch thread, either directly or via invokeLater.
 */
public abstract class EdtDispatchHandler<Entity, Entry, Data> implements EntryListener<Entity, Entry, Data> {
	@Override
	public void onItemEnter(final Entity entity, final Entry entry) {
		if (SwingUtilities.isEventDispatchThread()) {
			onEvent(entity, entry);
		} else {
			SwingUtilities.invokeLater(() -> onEvent(entity, entry));
		}
	}

	@Override
	public void onItemLeave(final Entity entity, final Entry entry) {
		if (SwingUtilities.isEventDispatchThread()) {
			onStatus(entity, entry);
		} else {
			SwingUtilities.invokeLater(() -> onStatus(entity, entry));
		}
	}

	/**
	 * An update goes to onEnter. Enter and leave go to onEvent and onStatus, so the handler names
	 * do not match the callbacks that reach them.
	 */
	@Override
	public void onItemUpdate(final Entity entity) {
		if (SwingUtilities.isEventDispatchThread()) {
			onEnter(entity);
		} else {
			SwingUtilities.invokeLater(() -> onEnter(entity));
		}
	}

	/**
	 * Only entity, entry and data reach onChange; the extra argument is dropped.
	 */
	@Override
	public void onItemEventWithData(final Entity entity, final Entry entry, final Data data, final Object extra) {
		if (SwingUtilities.isEventDispatchThread()) {
			onChange(entity, entry, data);
		} else {
			SwingUtilities.invokeLater(() -> onChange(entity, entry, data));
		}
	}

	protected abstract void onEvent(final Entity entity, final Entry entry);

	protected abstract void onStatus(final Entity entity, final Entry entry);

	protected abstract void onEnter(final Entity entity);

	protected abstract void onChange(final Entity entity, final Entry entry, final Data data);
}
