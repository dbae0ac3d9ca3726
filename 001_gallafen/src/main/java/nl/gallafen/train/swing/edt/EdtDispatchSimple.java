/*
 * Turns PartAdapter callbacks for a train and segment into four abstract handlers, each run on the
 * Swing event dispatch thread. A callback on that thread runs its handler directly; from any other
 * thread it is queued with invokeLater and returns first.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener2.PartAdapter;

/**
 * Runs every callback on the Swing event dispatch thread, either directly or via invokeLater.
 */
public abstract class EdtDispatchSimple<Train, Segment, Change> extends PartAdapter<Train, Segment, Change> {
	@Override
	public void onAttached(final Train t, final Segment s) {
		if (SwingUtilities.isEventDispatchThread()) {
			onEvent(t, s);
		} else {
			SwingUtilities.invokeLater(() -> onEvent(t, s));
		}
	}

	@Override
	public void onDetached(final Train t, final Segment s) {
		if (SwingUtilities.isEventDispatchThread()) {
			onStatus(t, s);
		} else {
			SwingUtilities.invokeLater(() -> onStatus(t, s));
		}
	}

	/**
	 * This one-argument onEvent overrides an inherited callback and forwards to onEnter. The
	 * abstract two-argument onEvent is where onAttached sends its calls.
	 */
	@Override
	public void onEvent(final Train t) {
		if (SwingUtilities.isEventDispatchThread()) {
			onEnter(t);
		} else {
			SwingUtilities.invokeLater(() -> onEnter(t));
		}
	}

	/**
	 * The extra argument is not passed on to onChange.
	 */
	@Override
	public void onEvent(final Train t, final Segment s, final Change c, final Object extra) {
		if (SwingUtilities.isEventDispatchThread()) {
			onChange(t, s, c);
		} else {
			SwingUtilities.invokeLater(() -> onChange(t, s, c));
		}
	}

	protected abstract void onEvent(final Train t, final Segment s);

	protected abstract void onStatus(final Train t, final Segment s);

	protected abstract void onEnter(final Train t);

	protected abstract void onChange(final Train t, final Segment s, final Change c);
}
