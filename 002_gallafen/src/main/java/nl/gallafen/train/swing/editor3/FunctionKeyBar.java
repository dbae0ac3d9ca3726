package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Locomotive;

/**
 * A row of toggle buttons, one for each function of a vehicle. Pressing a button switches that
 * function of the vehicle; focus then goes back to the panel that holds the bar.
 */
public final class FunctionKeyBar {
	private final Runnable focusAction;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final GridLayout keyLayout = new GridLayout(0, 10);
	private final JPanel keyPanel = new JPanel(keyLayout);
	private final JPanel extraPanel = new JPanel();
	private final List<JToggleButton> keys = new ArrayList<>();

	private Locomotive vehicle;

	public FunctionKeyBar(Runnable focusAction) {
		this.focusAction = focusAction;
		panel.add(keyPanel, BorderLayout.CENTER);
		panel.add(extraPanel, BorderLayout.SOUTH);
	}

	public JComponent getComponent() {
		return panel;
	}

	/**
	 * Shows the given control at the start of the bar.
	 */
	public void setController(JComponent controller) {
		panel.add(controller, BorderLayout.WEST);
		panel.revalidate();
	}

	public void setVehicle(Locomotive vehicle) {
		this.vehicle = vehicle;
		refresh();
	}

	/**
	 * Called with the number of the vehicle's function that changed (-1 when several did): the keys
	 * show the function states anew; the keys stay ten in a row.
	 */
	public void setColumns(int function) {
		updateButtons();
	}

	public void addButtons(JButton... buttons) {
		for (JButton button : buttons) {
			extraPanel.add(button);
		}
		extraPanel.revalidate();
	}

	/**
	 * Creates the keys anew for the functions of the vehicle.
	 */
	public void refresh() {
		keyPanel.removeAll();
		keys.clear();

		final int count = (vehicle != null) ? vehicle.getFunctionCount() : 0;

		for (int i = 0; i < count; i++) {
			final int index = i;
			final JToggleButton key = new JToggleButton("F" + i);
			final Channel function = vehicle.getSoundGroup().get(i);

			key.setFocusable(false);
			key.setToolTipText("F" + i + ((function != null) ? ": " + function.getLabel() : ""));
			// Small keys keep the 29 functions of a decoder to three rows, so the Locomotive tab fits;
			// narrow sides leave room for two-digit numbers.
			key.putClientProperty("JComponent.sizeVariant", "mini");
			key.updateUI();
			key.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
			key.addActionListener(e -> switchFunction(index, key.isSelected()));
			keys.add(key);
			keyPanel.add(key);
		}

		updateButtons();
		keyPanel.revalidate();
		keyPanel.repaint();
	}

	/**
	 * Shows on each key whether its function is on.
	 */
	public void updateButtons() {
		for (int i = 0; i < keys.size(); i++) {
			keys.get(i).setSelected((vehicle != null) && vehicle.getFunctionGroup().get(i));
		}
	}

	/**
	 * The keys are enabled while the bar shows a vehicle.
	 */
	public void updateState() {
		for (JToggleButton key : keys) {
			key.setEnabled(vehicle != null);
		}
	}

	/**
	 * Shows the function states anew after the information of the functions has changed.
	 */
	public void updateInfo() {
		updateButtons();
		updateState();
	}

	public void selectFunction(int position) {
		if ((position >= 0) && (position < keys.size())) {
			keys.get(position).requestFocusInWindow();
		}
	}

	private void switchFunction(int index, boolean on) {
		if (vehicle != null) {
			vehicle.setFunction(index, on);
		}
		focusAction.run();
	}
}
