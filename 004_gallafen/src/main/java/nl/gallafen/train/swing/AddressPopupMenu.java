/*
 * Handles mouse, keyboard and popup-menu input for the address panel. Building the menu creates
 * five actions and registers each in the panel's action map under the action itself. It binds the
 * keys A, C, minus, equals and F to them, then adds the matching items to the popup. A left-button
 * press selects the cell under the pointer through the panel, while release or entering the panel
 * clears it, and tooltips list the signals linked to the hovered cell.
 */
package nl.gallafen.train.swing;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;
import nl.gallafen.train.swing.format.TrainFormatter;

class AddressPopupMenu extends PopupMenuHandler {
	/**
	 * The panel whose flags and selection the actions and mouse handlers change; the actions reach
	 * it as menu.panel.
	 */
	final AddressPanel panel;

	private final JCheckBoxMenuItem addressModeItem = new JCheckBoxMenuItem();
	private final JCheckBoxMenuItem connectionModeItem = new JCheckBoxMenuItem();

	private final JMenuItem increaseItem = new JMenuItem();
	private final JMenuItem decreaseItem = new JMenuItem();
	private final JMenuItem fitItem = new JMenuItem();

	protected AddressPopupMenu(AddressPanel panel, AddressPanel owner) {
		super(owner);

		this.panel = panel;

		buildMenu();
	}

	private void buildMenu() {
		FitWindowAction2 windowFit = new FitWindowAction2(this, "fit.window");
		AddressModeAction2 addressMode = new AddressModeAction2(this, "address.mode");
		ConnectionModeAction2 connectionMode = new ConnectionModeAction2(this, "connection.mode");
		StartAction start = new StartAction(this, "module.count.increase");
		StopAction stop = new StopAction(this, "module.count.decrease");

		// The cast requires the inherited view to be an AddressPanel, otherwise building the menu
		// throws ClassCastException.
		ActionMap actionMap = ((AddressPanel) view).getActionMap();
		actionMap.put(windowFit, windowFit);
		actionMap.put(addressMode, addressMode);
		actionMap.put(connectionMode, connectionMode);
		actionMap.put(start, start);
		actionMap.put(stop, stop);

		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work while the panel or any child has
		// focus; each bind call also localizes its menu item.
		InputMap input = ((AddressPanel) view).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		bindAddressKey(input, KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), addressMode);
		bindConnectionKey(input, KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), connectionMode);
		bindDecreaseKey(input, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), stop);
		bindIncreaseKey(input, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), start);
		bindFitKey(input, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), windowFit);

		// The connection toggle is reachable by its key and from the popup.
		popupMenu.add(increaseItem);
		popupMenu.add(decreaseItem);

		popupMenu.addSeparator();
		popupMenu.add(addressModeItem);
		popupMenu.add(connectionModeItem);

		popupMenu.addSeparator();
		popupMenu.add(fitItem);

		popupMenu.addPopupMenuListener(new PopupRefreshListener(this));
	}

	/**
	 * Called by the panel whenever the formatter's grouping may have changed.
	 */
	public void setAddressModeEnabled(boolean enabled) {
		addressModeItem.setEnabled(enabled);
	}

	/**
	 * Sets both check marks from the panel's current flags.
	 */
	void updateChecks() {
		addressModeItem.setSelected(panel.isAddressRelative());
		connectionModeItem.setSelected(panel.isConnectionShown());
	}

	private void bindAddressKey(InputMap map, KeyStroke stroke, Action action) {
		Localizer.applyTo(addressModeItem, "keyboard.address.mode");
		NamedAction.bindMenuItem(map, stroke, action, addressModeItem);
	}

	private void bindConnectionKey(InputMap map, KeyStroke stroke, Action action) {
		Localizer.applyTo(connectionModeItem, "keyboard.connection.mode");
		NamedAction.bindMenuItem(map, stroke, action, connectionModeItem);
	}

	private void bindIncreaseKey(InputMap map, KeyStroke stroke, Action action) {
		Localizer.applyTo(increaseItem, "keyboard.module.count.increase");
		NamedAction.bindMenuItem(map, stroke, action, increaseItem);
	}

	private void bindDecreaseKey(InputMap map, KeyStroke stroke, Action action) {
		Localizer.applyTo(decreaseItem, "keyboard.module.count.decrease");
		NamedAction.bindMenuItem(map, stroke, action, decreaseItem);
	}

	private void bindFitKey(InputMap map, KeyStroke stroke, Action action) {
		Localizer.applyTo(fitItem, "keyboard.fit.window");
		NamedAction.bindMenuItem(map, stroke, action, fitItem);
	}

	@Override
	public String getTooltip(int x, int y, MouseEvent event) {
		int address = panel.addressAt(x, y);
		AccessoryColor color = panel.colorAt(x, y);
		LinkedItem chain = panel.getModules().findAccessory(address, color);

		if (chain != null) {
			// getContext refreshes the formatter's route before formatting.
			TrainFormatter formatter = panel.getContext();
			String result = formatter.formatTrain((Signal) chain.getItem());
			chain = chain.getNext();

			while (chain != null) {
				result += ", " + formatter.formatTrain((Signal) chain.getItem());
				chain = chain.getNext();
			}

			return result;
		} else {
			return null;
		}
	}

	@Override
	public void mouseEntered(int x, int y, MouseEvent event) {
		panel.clearSelection();
	}

	@Override
	public void mousePressed(int x, int y, MouseEvent event) {
		// Only the left button selects; other buttons leave any selection alone.
		if (event.getButton() == MouseEvent.BUTTON1) {
			int address = panel.addressAt(x, y);
			AccessoryColor color = panel.colorAt(x, y);

			panel.selectSignal(address, color);
		}
	}

	@Override
	public void mouseReleased(int x, int y, MouseEvent event) {
		// Release ends the selection, reporting the held states back to the store.
		panel.clearSelection();
	}
}
