/*
 * Toggle-window option whose open step shows a SwitchboardPanel built from the main frame's
 * application; showing, hiding and the check box are handled by ToggleWindow.
 */
package nl.gallafen.train.swing;

import javax.swing.JCheckBoxMenuItem;

import nl.gallafen.train.swing.panel.SwitchboardPanel;

class SimpleCheckBoxOptionItem extends ToggleWindow {
	final TrainControlFrame mainFrame;

	SimpleCheckBoxOptionItem(TrainControlFrame mainFrame, TrainController controller, String name, String labelKey, JCheckBoxMenuItem component) {
		super(controller, name, labelKey, component);

		this.mainFrame = mainFrame;
	}

	@Override
	public void open() {
		showPanel(new SwitchboardPanel(mainFrame.getApplication()));
	}
}
