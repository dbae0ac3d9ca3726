/*
 * Shows one interface as a row of name, online state, progress and status, and turns double-clicks
 * into actions. The name label toggles the interface's poller, the online label or progress bar
 * toggles online in a background thread, and the status label toggles between go and stop the same
 * way. handleChange maps each kind of interface change to the labels it affects; the progress bar
 * takes the online label's place while a valid progress report is shown.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.common.Messages;
import nl.gallafen.common.Platform;
import nl.gallafen.common.Progress;
import nl.gallafen.swing.UserInterface;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.InterfaceCommand;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainUtils;
import nl.gallafen.train.swing.TrainController;

public final class InterfacePanel extends FormPanel {

	private final static Border border = BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(), BorderFactory
					.createEmptyBorder(0, 4, 0, 4));

	private final static String onlineText = Messages
			.get("main.action.control.online");
	private final static String offlineText = Messages
			.get("main.action.control.offline");
	private final static Icon goIcon = IconLookup.load("go", IconSize.TINY);
	private final static Icon stopIcon = IconLookup.lookup("stop", IconSize.TINY);
	private final static Icon infoIcon = IconLookup.lookup("info", IconSize.TINY);
	private final static String goText = Messages.get("main.action.control.go");
	private final static String stopText = Messages
			.get("main.action.control.stop");

	private final JLabel nameLabel = new JLabel();
	private final JLabel onlineLabel = new JLabel();
	private final JProgressBar progressBar = new JProgressBar();
	private final JLabel statusLabel = new JLabel();
	private final TrainController app;
	private final Connection2 trainInterface;
	/**
	 * Null when the interface has no property schema; every method that uses it checks for that.
	 */
	private InterfacePoller poller;

	public InterfacePanel(TrainController app, Connection2 trainInterface,
			String pollerKey) {
		super();
		this.app = app;
		this.trainInterface = trainInterface;
		// The poller must exist before initializeState, because updateDescription passes the
		// display name to it as its title.
		if (!trainInterface.getPropertySchema().isEmpty()) {
			this.poller = new InterfacePoller(this, app, TrainUtils
					.nameOf(trainInterface), pollerKey, app, trainInterface);
		}
		initializeState();
		layoutComponents();
	}

	UserInterface getApp() {
		return this.app;
	}

	/**
	 * The label gets the online text first only to be measured; the bar takes that size, with two
	 * thirds of the height when not on Mac, e.g. 18 pixels become 12, and starts hidden. The real
	 * online text and status are set right after.
	 */
	private void initializeState() {
		onlineLabel.setText(onlineText);
		final Dimension prefferedSize = onlineLabel.getPreferredSize();
		if (!Platform.current().getOsType().isMac()) {
			prefferedSize.height = prefferedSize.height * 2 / 3;
		}
		progressBar.setPreferredSize(prefferedSize);
		progressBar.setVisible(false);
		updateDescription(trainInterface);
		updateOnlineLabel(trainInterface.isOnline());
		updateStatus(trainInterface.getStatus());
	}

	public void layoutComponents() {
		// Four columns with 2 dlu gaps, one per component appended below in order; the last column
		// takes spare width.
		final FormLayout layout = new FormLayout(
				"left:default, 2 dlu, center:default, 2 dlu, center:default, 2 dlu, center:default:grow");
		final DefaultFormBuilder builder = new DefaultFormBuilder(layout, this.panel);
		builder.setBorder(border);
		builder.append(nameLabel);
		builder.append(onlineLabel);
		builder.append(progressBar);
		builder.append(statusLabel);
		final RestartClickListener restartLsnr = new RestartClickListener(this);
		final ToggleOnlineClickListener toggleOnlineLsnr = new ToggleOnlineClickListener(
				this);
		final ToggleStatusClickListener toggleStatusLsnr = new ToggleStatusClickListener(
				this);
		nameLabel.addMouseListener(restartLsnr);
		onlineLabel.addMouseListener(toggleOnlineLsnr);
		// The bar shares the online listener because it is shown in the online label's place.
		progressBar.addMouseListener(toggleOnlineLsnr);
		statusLabel.addMouseListener(toggleStatusLsnr);
	}

	protected void restartPolling() {
		if (poller != null) {
			poller.toggle();
		}
	}

	protected void toggleOnline() {
		runInBackground(new ToggleOnlineCommand(this, "toggleOnline"),
				trainInterface);
	}

	protected void toggleStatus() {
		runInBackground(new ToggleStatusCommand(this, "toggleStatus"),
				trainInterface);
	}

	/**
	 * Each command gets its own thread, named interface name, a dot and the command name; the
	 * command's work and any failure handling run on that thread.
	 */
	private void runInBackground(InterfaceCommand command,
			Connection2 trainInterface) {
		final Runnable r = new CommandRunner(this, command, trainInterface);
		new Thread(r, trainInterface.getName() + '.' + command.getName()).start();
	}

	public Connection2 getTrainInterface() {
		return trainInterface;
	}

	/**
	 * The bar and the online label take turns: a valid progress shows its percent and message on
	 * the bar and hides the label.
	 */
	void updateProgress(Progress progress) {
		if (progress.isValid()) {
			onlineLabel.setVisible(false);
			progressBar.setValue(progress.getPercent());
			progressBar.setToolTipText(progress.getMessage());
			progressBar.setVisible(true);
		} else {
			progressBar.setVisible(false);
			onlineLabel.setVisible(true);
		}
	}

	void updateOnlineLabel(boolean online) {
		final String s = online ? onlineText : offlineText;
		onlineLabel.setText(s);
	}

	/**
	 * GO and STOP get their text and icon, UNKNOWN gets empty text and no icon, and any other
	 * status its enum name. A non-empty measurements name then replaces that text; the tooltip is
	 * cleared each time.
	 */
	void updateStatus(InterfaceStatus newValue) {
		String s = null;
		Icon icon = null;
		switch (newValue) {
		case GO: {
			s = goText;
			icon = goIcon;
			break;
		}
		case STOP: {
			s = stopText;
			icon = stopIcon;
			break;
		}
		case UNKNOWN: {
			s = "";
			break;
		}
		default: {
			s = newValue.name();
			break;
		}
		}
		// Prefer the display info text over the default value when available
		final String statusText = trainInterface.getMeasurements().getName();
		statusLabel.setText(statusText.length() > 0 ? statusText : s);
		statusLabel.setToolTipText(null);
		statusLabel.setIcon(icon);
	}

	/**
	 * The label shows only the name and a colon; the tooltip is HTML with the bold name, the first
	 * letter of each control type in brackets, e.g. two types starting with A and B give [AB], and
	 * the device category name when the category is not empty. The info icon appears only when
	 * that category also has items.
	 */
	void updateDescription(Connection2 trainInterface) {
		final String s = TrainUtils.nameOf(trainInterface);
		final EnumSet<ControlType> controlTypes = trainInterface
				.getControlTypes();
		final HtmlBuilder html = HtmlBuilder.create();
		Icon icon = null;
		html.appendBold(s);
		html.appendText(" [");
		for (final ControlType type : controlTypes) {
			final String cs = type.name().substring(0, 1);
			html.appendText(cs);
		}
		html.appendText("]");
		final DeviceCategory category = trainInterface.getDevices();
		if (!category.isEmpty()) {
			html.appendText(", ");
			html.appendText(category.getName());
			if (!category.getItems().isEmpty()) {
				icon = infoIcon;
			}
		}
		nameLabel.setText(s + " : ");
		nameLabel.setToolTipText(html.toString());
		if (poller != null) {
			poller.setTitle(s);
		}
		nameLabel.setIcon(icon);
	}

	/**
	 * ONLINE refreshes both the online label and the status; MEASUREMENTS shares the STATUS path
	 * because updateStatus reads the measurements name. Unlisted changes are ignored.
	 */
	public void handleChange(InterfaceChange change) {
		switch (change) {
		case ONLINE: {
			updateOnlineLabel(trainInterface.isOnline());
			updateStatus(trainInterface.getStatus());
			break;
		}
		case MEASUREMENTS:
		case STATUS: {
			updateStatus(trainInterface.getStatus());
			break;
		}
		case PROGRESS:
			updateProgress(trainInterface.getProgress());
			break;
		case DESCRIPTION:
		case DEVICES:
		case CONTROL_TYPES: {
			updateDescription(trainInterface);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Restores or saves the poller's visibility; both do nothing for an interface without a
	 * poller.
	 */
	public void startPolling() {
		if (poller != null) {
			poller.restoreVisibility();
		}
	}

	public void stopPolling() {
		if (poller != null) {
			poller.saveVisibility();
		}
	}

}
