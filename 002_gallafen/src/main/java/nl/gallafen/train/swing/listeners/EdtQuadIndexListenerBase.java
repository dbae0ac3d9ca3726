/*
 * Relays feedback grid group events to four abstract handlers on the Swing event dispatch thread,
 * one handler per event kind. Each relay runs its handler directly on the EDT and queues it with
 * invokeLater from any other thread. The four relays are final, so subclasses change behaviour
 * only through the handlers. onIndexEvent stays overridable and reaches handleFirst through
 * dispatchGroup.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.GridListener;
import nl.gallafen.train.control4.FeedbackGrid;

/**
 * Feedback grid listener base.
 * 
 * <p>The events will be dispatched on the EDT.
 */
public abstract class EdtQuadIndexListenerBase implements GridListener {

	protected abstract void handleFirst (FeedbackGrid parent, int cluster);

	protected abstract void handleSecond (FeedbackGrid parent, int cluster);
	
	protected abstract void handleThird (FeedbackGrid chain, int cluster);
	
	protected abstract void handleFourth (FeedbackGrid accessoryManager, int group);
	
	/**
	 * Forwards a group index event to handleFirst on the EDT.
	 */
	public final void dispatchGroup (FeedbackGrid accessoryManager, int group) {
		if (SwingUtilities.isEventDispatchThread())
			handleFirst(accessoryManager, group);
		else
			SwingUtilities.invokeLater(() -> handleFirst(accessoryManager, group));
	}

	@Override
	public final void onGroupUpdated (FeedbackGrid accessoryManager, int group) {
		if (SwingUtilities.isEventDispatchThread())
			handleSecond(accessoryManager, group);
		else
			SwingUtilities.invokeLater(() -> handleSecond(accessoryManager, group));
	}

	@Override
	public final void onGroupMoved (FeedbackGrid accessoryManager, int group) {
		if (SwingUtilities.isEventDispatchThread())
			handleThird(accessoryManager, group);
		else
			SwingUtilities.invokeLater(() -> handleThird(accessoryManager, group));
	}

	@Override
	public final void onGroupReset (FeedbackGrid accessoryManager, int group) {
		if (SwingUtilities.isEventDispatchThread())
			handleFourth(accessoryManager, group);
		else
			SwingUtilities.invokeLater(() -> handleFourth(accessoryManager, group));
	}


	@Override
	public void onIndexEvent (Object source, int group) {
		// The untyped source is cast, so an event from anything but a FeedbackGrid throws
		// ClassCastException on the calling thread before any handler is scheduled.
		dispatchGroup((FeedbackGrid) source, group);
	}
}
