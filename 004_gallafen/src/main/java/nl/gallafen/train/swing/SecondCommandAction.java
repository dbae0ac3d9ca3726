/*
 * Named action that opens the control frame's interface dialog each time it is fired, keeping no
 * state beyond the frame.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class SecondCommandAction extends NamedAction {
	private static final long serialVersionUID = 1117709612056537518L;

	final TrainControlFrame panel;

	SecondCommandAction(TrainControlFrame panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		panel.showInterfaceDialog();
	}
}
