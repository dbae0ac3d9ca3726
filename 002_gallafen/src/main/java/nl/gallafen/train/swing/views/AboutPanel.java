package nl.gallafen.train.swing.views;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.app.AppInfo;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.train.callbacks.TrainLicense;

/**
 * Shows the name, version and year of the program and the holder of its licence.
 */
public final class AboutPanel {

	private final JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
	private final JLabel nameLabel = new JLabel();
	private final JLabel yearLabel = new JLabel();
	private final JLabel licenseLabel = new JLabel();
	private ButtonDialog dialog;

	public AboutPanel(AppInfo info) {
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(nameLabel);
		panel.add(yearLabel);
		panel.add(licenseLabel);
		setAppInfo(info);
	}

	public void setAppInfo(AppInfo info) {
		nameLabel.setText(info.getFullName());
		yearLabel.setText("\u00a9 " + info.getYear());
	}

	/**
	 * Shows the holder of the licence, or nothing without one.
	 */
	public void setLicense(TrainLicense license) {
		licenseLabel.setText(license != null ? license.getHolder() : "");
	}

	/**
	 * The dialog the panel is shown in.
	 */
	public void setDialog(ButtonDialog dialog) {
		this.dialog = dialog;
	}

	public ButtonDialog getDialog() {
		return dialog;
	}

	public JComponent getComponent() {
		return panel;
	}
}
