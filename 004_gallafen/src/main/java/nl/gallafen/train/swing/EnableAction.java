/*
 * Named action that, each time it fires, asks the control frame to save its file by calling
 * saveFile with true.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class EnableAction extends NamedAction {
	private static final long serialVersionUID = 3547968516049004442L;

	final TrainControlFrame panel;

	EnableAction(TrainControlFrame panel, String name, String description) {
		super(name, description);

		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		panel.saveFile(true);
	}
}
