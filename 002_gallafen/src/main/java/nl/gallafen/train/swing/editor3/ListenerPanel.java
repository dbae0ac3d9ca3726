package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.AccessoryAction;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.TrackAccessory;

/**
 * Base of the action panels that switch an accessory. An action on a track accessory is shown
 * through {@link #applyAccessory(TrackAccessory)}; as with the other steps of an action panel,
 * each method goes on to the next, which a panel overrides.
 */
abstract class ListenerPanel extends ActionPanel {

	/**
	 * Create the panel.
	 *
	 * @param context list of actions this panel belongs to
	 */
	ListenerPanel(PanelContext context) {
		super(context);
	}

	@Override
	public void applyAction(Action2 action) {
		if (action instanceof TrackAccessory) {
			applyAccessory((TrackAccessory) action);
		} else {
			super.applyAction(action);
		}
	}

	public void applyAccessory(TrackAccessory accessory) {
		loadAccessory(accessory);
	}

	public void loadAccessory(TrackAccessory accessory) {
		applyAction(accessory);
	}

	public void applyAction(TrackAccessory accessory) {
		refresh();
	}

	/**
	 * Show a switching action that is not on a track accessory.
	 */
	public void setAccessory(AccessoryAction accessory) {
		refresh();
	}
}
