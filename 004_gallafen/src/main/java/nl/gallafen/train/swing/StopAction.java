package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.swing.NamedAction;

/**
 * Action with an icon that runs the stop handler of the main frame.
 * <p>
 * Made for the address popup menu instead, it is a plain action that stops the popup's panel.
 * NamedAction is an {@link AbstractAction} whose name goes through the localizer.
 */
class StopAction extends NamedAction {

	private static final long serialVersionUID = -3698106351457131961L;

	final AddressPopupMenu window;

	final TrainControlFrame menu;

	StopAction(AddressPopupMenu window, String label) {
		super(label);
		// The popup menu's actions keep their label as given (as StartAction's do); only the main
		// frame's action is localized.
		putValue(NAME, label);
		this.window = window;
		this.menu = null;
	}

	StopAction(TrainControlFrame menu, String name, String title, String icon) {
		super(name, title, icon);
		this.window = null;
		this.menu = menu;
	}

	/**
	 * Removes a module from the panel held by the popup menu that owns this action.
	 * For the main frame, runs its stop handler instead.
	 */
	public void actionPerformed(ActionEvent e) {
		if (menu != null) {
			menu.stopAction_run();
			return;
		}
		window.panel.removeModule();
	}
}
