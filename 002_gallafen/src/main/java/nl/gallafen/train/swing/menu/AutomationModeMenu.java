package nl.gallafen.train.swing.menu;

import javax.swing.JMenuItem;

import nl.gallafen.swing.popup.PopupMenuBuilder;
import nl.gallafen.train.model.Destination;
import nl.gallafen.train.model.Station;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.swing.listeners.RunnableListener;

/**
 * Menu offering the three automation modes; choosing one sends the mode to the train together with
 * the station.
 */
public final class AutomationModeMenu extends PopupMenuBuilder {

	private final Train train;
	private final Station signal;

	public AutomationModeMenu(Train train, Station signal) {
		this.train = train;
		this.signal = signal;
		addMenuItem(createItem(Destination.AUTOMATIC));
		addMenuItem(createItem(Destination.SEMI));
		addMenuItem(createItem(Destination.MANUAL));
	}

	private JMenuItem createItem(Destination mode) {
		JMenuItem item = new JMenuItem(mode.getLabel());
		item.addActionListener(new RunnableListener(() -> setMode(mode)));
		return item;
	}

	private void setMode(Destination mode) {
		// The event is applied to the train with the station given at construction.
		train.applyEvent(signal, mode);
	}

}
