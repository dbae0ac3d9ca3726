package nl.gallafen.train.swing.views;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.Messages;
import nl.gallafen.util.SpeedUnit;

/**
 * Form of the general settings of the layout: scale, units, time factor, start and stop delay,
 * highest speed and the font of the labels. The values are set before the dialog opens and read
 * when it is confirmed.
 */
public final class LayoutSettingsPanel {

	private final JPanel panel = new JPanel(new GridBagLayout());
	private final JComboBox<Scale> scaleBox = new JComboBox<>(Scale.values());
	private final JComboBox<SpeedUnit> speedUnitBox = new JComboBox<>(SpeedUnit.values());
	private final JComboBox<LengthUnit> lengthUnitBox = new JComboBox<>(LengthUnit.values());
	private final JSpinner timeFactorField = new JSpinner(new SpinnerNumberModel(1.0, 0.1, 100.0, 0.1));
	private final JSpinner startDelayField = new JSpinner(new SpinnerNumberModel(0, 0, 3600, 1));
	private final JSpinner stopDelayField = new JSpinner(new SpinnerNumberModel(0, 0, 3600, 1));
	private final JSpinner maxSpeedField = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1000.0, 1.0));
	private final JComboBox<String> fontBox = new JComboBox<>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private final MainFrame application;
	private Font labelFont;

	public LayoutSettingsPanel(MainFrame application) {
		this.application = application;
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		addRow("scale", scaleBox);
		addRow("speed.unit", speedUnitBox);
		addRow("length.unit", lengthUnitBox);
		addRow("time.factor", timeFactorField);
		addRow("start.delay", startDelayField);
		addRow("stop.delay", stopDelayField);
		addRow("speed.max", maxSpeedField);
		addRow("label.font", fontBox);
	}

	private void addRow(String key, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = panel.getComponentCount() / 2;
		panel.add(new JLabel(Messages.get(key)), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(field, c);
	}

	public JComponent getComponent() {
		return panel;
	}

	public MainFrame getApplication() {
		return application;
	}

	public Scale getScale() {
		return (Scale) scaleBox.getSelectedItem();
	}

	public void setScale(Scale scale) {
		scaleBox.setSelectedItem(scale);
	}

	public SpeedUnit getSpeedUnit() {
		return (SpeedUnit) speedUnitBox.getSelectedItem();
	}

	public void setSpeedUnit(SpeedUnit unit) {
		speedUnitBox.setSelectedItem(unit);
	}

	public LengthUnit getLengthUnit() {
		return (LengthUnit) lengthUnitBox.getSelectedItem();
	}

	public void setLengthUnit(LengthUnit unit) {
		lengthUnitBox.setSelectedItem(unit);
	}

	public float getTimeFactor() {
		return ((Number) timeFactorField.getValue()).floatValue();
	}

	public void setTimeFactor(float factor) {
		timeFactorField.setValue((double) factor);
	}

	public int getStartDelay() {
		return ((Number) startDelayField.getValue()).intValue();
	}

	public void setStartDelay(int delay) {
		startDelayField.setValue(delay);
	}

	public int getStopDelay() {
		return ((Number) stopDelayField.getValue()).intValue();
	}

	public void setStopDelay(int delay) {
		stopDelayField.setValue(delay);
	}

	public float getMaxSpeed() {
		return ((Number) maxSpeedField.getValue()).floatValue();
	}

	public void setMaxSpeed(float speed) {
		maxSpeedField.setValue((double) speed);
	}

	/**
	 * The label font in the family chosen in the form, with the style and size of the font that
	 * was set.
	 */
	public Font getLabelFont() {
		String family = (String) fontBox.getSelectedItem();
		if (labelFont == null || family == null) {
			return labelFont;
		}
		return new Font(family, labelFont.getStyle(), labelFont.getSize());
	}

	public void setLabelFont(Font font) {
		this.labelFont = font;
		if (font != null) {
			fontBox.setSelectedItem(font.getFamily());
		}
	}

	/**
	 * The values belong to the layout and are set before the dialog opens, so the form has no
	 * state of its own to read from the dialog's node.
	 */
	public void loadSettings(ConfigElement node) {
	}

	/**
	 * The values are read by the caller when the dialog is confirmed; the form keeps nothing in the
	 * dialog's node.
	 */
	public void saveSettings(ConfigElement node) {
	}
}
