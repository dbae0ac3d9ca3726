package nl.gallafen.train.swing.views;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.MainFrame;

/**
 * Shows in the status bar the train last selected in the editors; whether it is shown is kept in
 * the preferences.
 */
public final class ItemPanel {

	private final JPanel panel = new JPanel();
	private final JLabel trainLabel = new JLabel();
	private final MainFrame application;
	private final ConfigElement state;

	public ItemPanel(MainFrame application) {
		this.application = application;
		this.state = application.getPreference("window.item", true);
		panel.add(trainLabel);
		update();
	}

	public JComponent getComponent() {
		return panel;
	}

	/**
	 * Shows the name of the selected train, or nothing when no train is selected.
	 */
	public void update() {
		Train2 train = application.getSelectedTrain();
		trainLabel.setText(train != null ? train.getName() : "");
	}

	public void loadState() {
		panel.setVisible(state.getBoolean("visible", true));
		update();
	}

	public void saveState() {
		state.putBoolean("visible", panel.isVisible());
	}

	public void close() {
		panel.removeAll();
	}
}
