/*
 * Builds a popup with one item per control type, automatic, semi and manual in that order.
 * Choosing an item passes the stored signal and that type to the train's applyEvent.
 */
package nl.gallafen.train.swing.menu;

import javax.swing.JMenuItem;

import nl.gallafen.swing.popup.PopupMenuBuilder;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.listeners.RunnableListener;

public final class AutomationModeMenu extends PopupMenuBuilder {

	private final Train2 train;
	private final StationData signal;

	public AutomationModeMenu(Train2 train, StationData signal) {
		this.train = train;
		this.signal = signal;
		addMenuItem(createItem(ControlType2.AUTOMATIC));
		addMenuItem(createItem(ControlType2.SEMI));
		addMenuItem(createItem(ControlType2.MANUAL));
	}

	private JMenuItem createItem(ControlType2 mode) {
		JMenuItem item = new JMenuItem(mode.getLabel());
		// The lambda reads train and signal when the item is clicked, not when it is built.
		item.addActionListener(new RunnableListener(() -> setMode(mode)));
		return item;
	}

	private void setMode(ControlType2 mode) {
		train.applyEvent(signal, mode);
	}

}
