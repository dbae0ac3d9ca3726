package nl.gallafen.train.swing.views;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.app.AppInfo;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.license.License;
import nl.gallafen.util.Messages;

/**
 * Shows the name, version, build date and year of the program and the holder, key and expiry of
 * its licence, or that it runs unregistered.
 */
public final class AboutPanel {

	private final JPanel panel = new JPanel(new BorderLayout());
	private final JPanel rows = new JPanel(new GridLayout(0, 1, 0, 4));
	private final JLabel nameLabel = new JLabel();
	private final JLabel buildLabel = new JLabel();
	private final JLabel yearLabel = new JLabel();
	private final JLabel licenseLabel = new JLabel();
	private final JLabel holderLabel = new JLabel();
	private final JLabel keyLabel = new JLabel();
	private final JLabel untilLabel = new JLabel();
	private Color defaultForeground;
	private ButtonDialog dialog;

	public AboutPanel(AppInfo info) {
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		// The dialog is sized to this panel's preferred size, so it leaves room for the title bar
		// and the buttons below the rows.
		panel.setPreferredSize(new Dimension(420, 300));
		panel.add(rows, BorderLayout.NORTH);
		rows.add(nameLabel);
		rows.add(buildLabel);
		rows.add(yearLabel);
		rows.add(licenseLabel);
		rows.add(holderLabel);
		rows.add(keyLabel);
		rows.add(untilLabel);
		nameLabel.setFont(nameLabel.getFont().deriveFont(16.0f));
		defaultForeground = licenseLabel.getForeground();
		setAppInfo(info);
		setLicense(null);
	}

	public void setAppInfo(AppInfo info) {
		nameLabel.setText(info.getFullName());
		buildLabel.setText(Messages.get("about.build.date") + " " + info.getBuildDate().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
		yearLabel.setText(Messages.get("about.copyright") + " \u00a9 " + info.getYear());
	}

	/**
	 * Shows the holder, key and expiry of the licence; without a licence key, in red, that the
	 * program is not registered.
	 */
	public void setLicense(License license) {
		boolean registered = license != null && license.getKey() != null;
		licenseLabel.setForeground(registered ? defaultForeground : Color.RED);
		licenseLabel.setText(Messages.get(registered ? "license.to" : "license.unregistered"));
		holderLabel.setText(registered ? license.getHolder() : Messages.get("license.comment"));
		keyLabel.setText(registered ? Messages.get("license.key") + ": " + license.getKey() : "");
		// The expiry is shown only when the licence names a date of its own.
		boolean expires = registered && license.getValidUntil() != license.getDefaultExpiry();
		untilLabel.setText(expires ? Messages.get("license.until") + ": " + DateFormat.getDateInstance().format(new Date(license.getValidUntil())) : "");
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
