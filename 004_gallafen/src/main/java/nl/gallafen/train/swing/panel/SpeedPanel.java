package nl.gallafen.train.swing.panel;

import javax.swing.JLabel;
import javax.swing.JSlider;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.train.swing.TrainController;

/**
 * Status bar panel with the speed setting in percent. The value is kept in the preferences by
 * store and read back by restore.
 */
public class SpeedPanel extends FormPanel {

	private static final int DEFAULT_SPEED = 100;

	private final TrainController application;
	private final JSlider speedSlider = new JSlider(0, 100, DEFAULT_SPEED);

	public SpeedPanel(TrainController application) {
		super();
		this.application = application;
		panel.add(new JLabel(Messages.get("speed")));
		panel.add(speedSlider);
	}

	public void restore() {
		final ConfigElement config = application.getPreferences("speed");
		speedSlider.setValue(config.getInt("value", DEFAULT_SPEED));
	}

	public void store() {
		final ConfigElement config = application.getPreferences("speed");
		config.putInt("value", speedSlider.getValue());
	}
}
