/*
 * Shows one InterfacePanel per interface in the signal registry and keeps that list current
 * through a registered listener. Whole-registry events rebuild every panel, while per-interface
 * changes go to the matching panel found by identity; polling is started or stopped on all panels
 * together.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.common.SimpleList;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.TrainController;

public class InterfaceListPanel extends FormPanel {

	private final SimpleList panels = SimpleList.create();
	private final TrainController app;
	private final TrainRegistryListener listener;

	public InterfaceListPanel(TrainController app) {
		super();
		this.app = app;
		this.listener = new InterfaceListListener(this);
		final TrainRegistry registry = app.getState().getSignals();
		registry.addListener(listener);
		setInterfaces(registry.getAll());
	}

	/**
	 * Discards all existing panels and builds new ones, so no per-panel state carries over a
	 * rebuild.
	 */
	public void setInterfaces(Collection interfaces) {
		panel.removeAll();
		panels.clear();
		int count = 0;
		for (final Iterator iter = interfaces.iterator(); iter.hasNext();) {
			final Connection2 trainInterface = (Connection2) iter.next();
			// The key is the interface's position in this pass, so it changes when the registry
			// order changes.
			final String pollerKey = "window.interface" + count;
			final InterfacePanel iPanel = new InterfacePanel(app, trainInterface, pollerKey);
			panels.add(iPanel);
			panel.add(iPanel.getComponent());
			count++;
		}
		// Revalidate the interface panel to refresh the container size!
		panel.revalidate();
	}

	public void onInterfaceChanged(Connection2 trainInterface,
			InterfaceChange change) {
		final InterfacePanel iPanel = findPanel(trainInterface);
		if (iPanel != null) {
			iPanel.handleChange(change);
		}
	}

	public InterfacePanel findPanel(Connection2 trainInterface) {
		for (final Iterator iter = panels.iterator(); iter.hasNext();) {
			final InterfacePanel p = (InterfacePanel) iter.next();
			// Compares references, so only the very object a panel holds matches.
			if (p.getTrainInterface() == trainInterface) {
				return p;
			}
		}
		return null;
	}

	public void startAllPolling() {
		for (final Iterator iter = panels.iterator(); iter.hasNext();) {
			final InterfacePanel p = (InterfacePanel) iter.next();
			p.startPolling();
		}
	}

	public void stopAllPolling() {
		for (final Iterator iter = panels.iterator(); iter.hasNext();) {
			final InterfacePanel p = (InterfacePanel) iter.next();
			p.stopPolling();
		}
	}

}
