/*
 * Named action that opens the control frame's cars dialog each time it is fired, holding only the
 * frame.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class ThirdCommandAction extends NamedAction {
	private static final long serialVersionUID = -6200446931152217996L;

	final TrainControlFrame panel;

	ThirdCommandAction(TrainControlFrame panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		panel.showCarsDialog();
	}
}
