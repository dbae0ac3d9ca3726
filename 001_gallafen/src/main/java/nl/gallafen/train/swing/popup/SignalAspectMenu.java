package nl.gallafen.train.swing.popup;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.swing.icons.SignalPartIcon;

/**
 * The context menu to set the control mode of a signal part.
 */
public final class SignalAspectMenu extends PopupMenuBase {

	/**
	 * Shows a popup menu for the specified argument.
	 * @param menu the context menu
	 * @param part the controller part
	 */
	public static void show(final JPopupMenu menu, final PartSource part) {
		new SignalAspectMenu(menu, part).addModeItems();
	}

	/** The controller part. */
	private final PartSource signal;
	
	/** The current signal state. */
	private final ControlMode signalState;
	
	/**
	 * Creates an instance of {@link SignalAspectMenu}.
	 * @param menu the context menu
	 * @param part the controller part
	 */
	private SignalAspectMenu(final JPopupMenu menu, final PartSource part) {
		super(menu);
		signal = part;
		// The mode is read once here, so the checked item shows the state at the moment the menu
		// opened, not any later change.
		signalState = part.getControlMode();
	}

	/**
	 * Changes the control mode.
	 * @param mode the control mode.
	 */
	private void setMode(final ControlMode mode) {
		signal.setControlMode(mode);
	}
	
	/**
	 * Adds items to switch the control mode.
	 */
	private void addModeItems() {
		// Add item for each mode
		appendSeparator();
		// Each mode is paired with the aspect its icon shows: automatic with all aspects, manual
		// with sight, blocked with stop.
		addModeItem(ControlMode.AUTO, AspectState.ALL);
		addModeItem(ControlMode.MANUAL, AspectState.SIGHT);
		addModeItem(ControlMode.BLOCKED, AspectState.STOP);
	}
	
	/**
	 * The signal can be driven into the indicated mode.
	 * @param mode the mode to add an item for
	 * @param aspect the signal aspect, for image selection
	 */
	private void addModeItem(final ControlMode mode, final AspectState aspect) {
		final Icon image = new SignalPartIcon(SymbolKind.CAR, aspect);
		// Exactly one of the three items is marked, the one equal to the mode read at
		// construction; the icon always uses the CAR function set and only the aspect varies.
		addIconChoice(mode.getText(), image, signalState.equals(mode), e -> setMode(mode));
	}

}
