/*
 * Toggle-window option whose open step shows a panel built by CarDialogFactory from the frame's
 * application with the arguments 2 and 3; the toggling itself comes from ToggleWindow.
 */
package nl.gallafen.train.swing;

import javax.swing.JCheckBoxMenuItem;

import nl.gallafen.train.swing.editor3.CarDialogFactory;

class CheckBoxOptionItem extends ToggleWindow {
	final TrainControlFrame mainFrame;

	CheckBoxOptionItem(TrainControlFrame mainFrame, TrainController controller, String name, String labelKey, JCheckBoxMenuItem component) {
		super(controller, name, labelKey, component);

		this.mainFrame = mainFrame;
	}

	@Override
	public void open() {
		showPanel(new CarDialogFactory(mainFrame.getApplication(), 2, 3));
	}
}
