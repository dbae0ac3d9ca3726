package nl.gallafen.train.swing.editor3;

import javax.swing.JLabel;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.widget.AbstractWidget;
import nl.gallafen.train.events.ItemListener3;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.common.config.ConfigElement;

/**
 * Display the clock status.
 */
public final class ClockPanel extends AbstractWidget {

	/** Source clock. */
	private final SpeedClock clock;
	/** Model update listener. */
	private final ItemListener3 clockListener;
	/** Label to display the clock time */
	private final JLabel timeLabel;
	/** Remember time setting dialog state. */
	private final ConfigElement timeSetting;
	/** Whether the clock is shown in the status bar. */
	private final ConfigElement state;

	/**
	 * Construct the clock panel.
	 * @param controller model and settings
	 */
	public ClockPanel(final MainFrame controller) {

		final FormBuilder b;

		// The same preference key is passed to the time dialog, so its window state is kept
		// between openings.
		timeSetting = controller.getPreference("window.time", true);
		state = controller.getPreference("window.clock", true);

		// create label with maximum time pattern
		timeLabel = new JLabel("20:08:08 ");
		// Fixing the preferred size to the widest time text keeps the label from resizing as the
		// digits change each tick.
		timeLabel.setPreferredSize(timeLabel.getPreferredSize());

		b = FormBuilder.create(createPanel());
		b.nextRow();
		b.add(timeLabel);

		// add listener for time settings dialog
		timeLabel.addMouseListener(new ClockMouseListener(this));

		// subscribe to clock state changes
		clock = controller.getContext().getTimeSettings().getCondition();
		clockListener = new ClockListener(this);
		clock.addStateListener(clockListener);
		// Show the clock state once at construction, because the listener only reports later
		// changes.
		updateClock(clock);
	}

	/**
	 * Stop listening to the clock.
	 */
	public void removeListener() {
		// Call when the panel is discarded; the clock keeps a reference to this panel through the
		// listener until then.
		clock.removeStateListener(clockListener);
	}

	/*
	 * Event listeners
	 */

	/**
	 * Update the clock display.
	 * @param clock speed clock
	 */
	public void updateClock(final SpeedClock clock) {

		final String text;

		text = clock.formatTime();
		timeLabel.setText(text);
		timeLabel.setToolTipText(clock.getDay().toString());
		// The label is dimmed while the clock runs and enabled while it is stopped.
		timeLabel.setEnabled(!clock.isRunning());
	}

	/*
	 * Operations
	 */

	/**
	 * Start the clock.
	 */
	public void start() {
		// The source is enabled explicitly, so pressing start on a running clock keeps it running.
		clock.setSourceEnabled(true);
	}

	/**
	 * Pause the clock.
	 */
	public void pause() {
		clock.setSourceEnabled(false);
	}

	/**
	 * Set the clock to the time at the start of the range.
	 */
	public void jumpToStart() {
		clock.jumpToStart();
	}

	/**
	 * Show the time settings dialog .
	 */
	public void openTimeDialog() {
		TimeControl.showTimeDialog(getComponent(), clock, timeSetting);
	}

	/**
	 * Shows or hides the clock as it was when the state was saved.
	 */
	public void loadState() {
		getComponent().setVisible(state.getBoolean("visible", true));
		updateClock(clock);
	}

	public void saveState() {
		state.putBoolean("visible", getComponent().isVisible());
	}

	public void onShow() {
		// no operation
	}

	public void onHide() {
		// no operation
	}
}
