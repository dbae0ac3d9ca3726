/*
 * Toggleable window for one interface that, when opened, shows an object list built from the
 * application and that interface; it keeps both only to build that list.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.ToggleWindow;

class InterfacePoller extends ToggleWindow {

	final TrainController app;
	final Connection2 trainInterface;
	final InterfacePanel panel;

	InterfacePoller(InterfacePanel panel,
			TrainController controller, String key, String title, TrainController app,
			Connection2 trainInterface) {
		super(controller, key, title);
		this.panel = panel;
		this.app = app;
		this.trainInterface = trainInterface;
	}

	@Override
	public void open() {
		showPanel(ObjectListBase.create(this.app, this.trainInterface));
	}
}
