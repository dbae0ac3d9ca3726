/*
 * Rebuilds an AccessoryListPanel whenever the layout is created or a turnout enters or leaves it.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.AbstractSensorListener;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TurnoutModel;

class RefreshingListener extends AbstractSensorListener {

	final AccessoryListPanel panel;

	RefreshingListener(final AccessoryListPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void onCreated(final Layout2 layout) {
		// Swing components must be changed on the event dispatch thread. Events from other threads
		// are queued with invokeLater.
		if (SwingUtilities.isEventDispatchThread()) {
			panel.rebuild(layout);
		} else {
			SwingUtilities.invokeLater(new RefreshRunnable2(this, layout));
		}
	}

	@Override
	public void onEntered(final Layout2 layout, final Signal item) {
		// Items that are not turnouts are not shown in the panel, so they cause no rebuild.
		if (item instanceof TurnoutModel) {
			onCreated(layout);
		}
	}

	@Override
	public void onLeft(final Layout2 layout, final Signal item) {
		if (item instanceof TurnoutModel) {
			onCreated(layout);
		}
	}

}
