package nl.gallafen.train.swing.editor5;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseWheelEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.mouse.PopupMouseListener;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.DriveStatistics;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.SpeedGauge;
import nl.gallafen.train.swing.format.NumberFormats;
import nl.gallafen.util.TimeFormat;

/**
 * <p>
 * Toont de snelheid, de afgelegde afstand en de tijd van een
 * {@link Locomotive2}.
 * </p>
 * 
 */
public abstract class DistanceTimePanel extends VehiclePanel<Locomotive2> {

	/**
	 * Gauge that shows the current and target speed and the position range.
	 */
	public final JComponent getGraph() {
		return graph;
	}

	protected abstract float getDefaultSpeed();

	protected abstract float getSpeedAt(Locomotive2 locomotive, int index);

	protected abstract int getIndexAt(Locomotive2 locomotive, float speed);

	protected abstract void computeSpeed(Locomotive2 locomotive);

	protected Dimension getGraphSize() {
		return new Dimension(130, 130);
	}

	/**
	 * <p>
	 * Setup the {@link JPanel} for the {@link Locomotive2}.
	 * </p>
	 * 
	 * @param font
	 *            The font used to render the text in the panel.
	 */
	@Override
	protected void initComponents(Font font) {
		// Setup the graph.
		Dimension dim = getGraphSize();
		// Equal minimum, preferred and maximum sizes keep the gauge at a fixed size.
		graph.setMinimumSize(dim);
		graph.setPreferredSize(dim);
		graph.setMaximumSize(dim);
		graph.addMouseListener(popupListener);

		// Create the new label.
		JLabel label = speedSelector.getLabel();
		// A single click on the label toggles the locomotive and a double click stops it.
		ClickActionListener action = new ClickActionListener(this, label);
		speedSelector.getControl().addMouseListener(action);

		// Setup the graph.
		graph.addMouseListener(action);

		// Setup the labels.
		distanceLabel.setFont(font);
		Localizer.setText(distanceLabel, "distance.short");
		distanceLabel.setLabelFor(distanceValue);
		distanceLabel.addMouseListener(popupListener);

		// Setup the values.
		distanceValue.setFont(font);
		distanceValue.addMouseListener(popupListener);

		// Setup the labels.
		timeLabel.setFont(font);
		Localizer.setText(timeLabel, "time");
		timeLabel.setLabelFor(timeValue);
		timeLabel.addMouseListener(popupListener);

		// Setup the values.
		timeValue.setFont(font);
		timeValue.addMouseListener(popupListener);

		// Setup the state.
		updateGraph(-1, 0);
		updateStatus(DriveStatistics.EMPTY);

		// Reset action.
		Localizer.setText(resetButton, "total.reset");
		resetButton.addActionListener(new PanelActionListener(this));

		// Setup the panel.
		JPanel pan = getContentPanel();
		pan.addMouseListener(action);
		pan.addMouseWheelListener(new PanelWheelListener(this));

		// Call the super class.
		super.initComponents(font);
	}

	@Override
	protected boolean handleMouseWheel(MouseWheelEvent wheelEvent) {
		// The wheel is handled when the superclass uses it or the limits allow the wheel.
		return super.handleMouseWheel(wheelEvent) || getLimits().isManual();
	}

	public abstract ControlType2 getLimits();

	/**
	 * <p>
	 * Add the graph to the layout.
	 * </p>
	 * 
	 * @param builder
	 *            The {@link LayoutBuilder} used to setup the {@link JPanel}.
	 */
	@Override
	protected void layoutTop(LayoutBuilder builder) {
		builder.add(getGraph());
		super.layoutTop(builder);
	}

	/**
	 * <p>
	 * Add the distance and time rows to the layout.
	 * </p>
	 * 
	 * @param builder
	 *            The {@link LayoutBuilder} used to setup the {@link JPanel}.
	 */
	@Override
	protected String layoutRows(LayoutBuilder builder) {
		builder.add(this.distanceLabel);
		builder.addNext(this.distanceValue);
		builder.add(this.timeLabel);
		builder.addNext(this.timeValue);

		// Setup the additional panel.
		JPanel pan = new JPanel();
		pan.setOpaque(false);
		pan.add(this.resetButton);
		builder.addRow((JComponent) pan);
		return super.layoutRows(builder);
	}

	/**
	 * <p>
	 * Setup the {@link PopupMouseListener} used by the graph.
	 * </p>
	 * 
	 * @param listener
	 *            The {@link PopupMouseListener} to setup.
	 */
	@Override
	protected void addPopupListener(PopupMouseListener listener) {
		super.addPopupListener(listener);
		this.graph.addMouseListener(listener);
	}

	/**
	 * <p>
	 * Dispose the graph.
	 * </p>
	 */
	@Override
	public void dispose() {
		graph.dispose();
	}

	/**
	 * <p>
	 * Halt actie.
	 * </p>
	 */
	protected final void halt() {
		// Speed 0 with a delay of 0 halts at once.
		Locomotive2 train = getCurrent();
		if (train != null) {
			// Halt the train directly.
			train.setTiming(0.0, 0L);
		}
	}

	/**
	 * <p>
	 * Update the state of the panel.
	 * </p>
	 * 
	 * @param status
	 *            The distance and time to show.
	 */
	final void updateStatus(DriveStatistics status) {
		// Determine the distance and the time.
		double distance = status.getDistance();
		// A distance or time of zero or less is shown as "-".
		int time = status.getTime();

		// Setup the distance.
		if (distance <= 0)
			this.distanceValue.setText("-");
		else
			this.distanceValue.setText(NumberFormats.DECIMAL_FORMAT.format(distance) + " m");
		if (time <= 0)
			this.timeValue.setText("-");
		else
			this.timeValue.setText(TimeFormat.formatDuration(time));
	}

	/**
	 * Drops a pending selection when the speed no longer maps to the selected index.
	 */
	void refreshSpeed(Locomotive2 locomotive) {
		float speed = locomotive.getSpeed();
		updateGraph(speed, getSpeedAt(locomotive, locomotive.getTargetStep()));
		int index = getIndexAt(locomotive, speed);

		if (selectedIndex != index) {
			selectedIndex = -1;
		}
	}

	/**
	 * <p>
	 * Refresh the train.
	 * </p>
	 * 
	 * @param train
	 *            The active {@link Locomotive2}.
	 */
	final void refreshTrain(Locomotive2 train) {
		// Determine the speed parameters from the driver.
		updateGraph(train.getSpeed(), getSpeedAt(train, train.getTargetStep()));

		// Determine if the speed has changed externally.
		// Determine the index of the panel.
		int speedIndex = train.getCurrentStep();
		// selectedIndex of -1 means no user change is pending, so the selector follows the train;
		// a pending change is kept until the train reaches that step.
		if (selectedIndex < 0) {
			showSpeedStep(speedIndex);
		} else if (selectedIndex == speedIndex) {
			selectedIndex = -1;
			showSpeedStep(speedIndex);
		}

		// The train has halted.
		if (speedIndex <= 0) {
			updateStatus(DriveStatistics.of(train.getOccupancy()));
		}
	}

	final void updateGraph(float value1, float value2) {
		// A negative speed means no locomotive and clears both needles.
		if (value1 >= 0)
			graph.setValues(value1, value2);
		else
			graph.setValues(-1, -1);
	}

	/**
	 * <p>
	 * Determine the speed from the index and update the {@link Locomotive2}
	 * appropriately.
	 * </p>
	 * 
	 * @param train
	 *            The {@link Locomotive2} which should be updated.
	 */
	@Override
	protected final void applyTrainSpeed(Locomotive2 train) {
		// Retrieve the speed.
		// The index is computed.
		if (train != null) {
			// The new value has changed.
			// We simply compute the speed from the index.
			int index = speedSelector.getValue();
			int trainIndex = train.getCurrentStep();
			// Only a selection that differs from the train's step sends a speed, so repeated
			// events cause no new commands.
			if (trainIndex != index) {
				// The new speed is set.
				float speed = getSpeedAt(train, index);
				train.setSpeed(speed);

				// Compute the new index.
				int newIndex = getIndexAt(train, speed);
				// The index stays pending only when the new speed maps to a step other than the
				// current one.
				selectedIndex = newIndex == trainIndex ? -1 : newIndex;
			}
		}
	}

	@Override
	protected final void commitSpeed(Locomotive2 train) {
		// We are no longer updating the speed.
		clearPending(train);

		// Compute the speed.
		computeSpeed(train);
	}

	/**
	 * Ends a pending change and shows the train's actual step again; with no train only the flag
	 * is cleared.
	 */
	protected final void clearPending(Locomotive2 train) {
		if (selectedIndex >= 0) {
			// Either we are synced with the train.
			// Or we will be later.
			if (train != null) {
				// Compute the index from the train.
				showSpeedStep(train.getCurrentStep());
			}

			// We are no longer updating the speed.
			selectedIndex = -1;
		}
	}

	public void setPosition(float position1, float position2) {
		graph.setPositions(position1, position2);
	}

	public void setValue(float value) {
		graph.setRange(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateFromModel(Locomotive2 locomotive) {
		// The pending flag is reset at the end in both branches, so a new locomotive never
		// inherits a pending change.
		super.updateFromModel(locomotive);
		if (locomotive != null) {
			// Determine the max speed.
			computeSpeed(locomotive);
			updateGraph(locomotive.getSpeed(), getSpeedAt(locomotive, locomotive.getTargetStep()));
			
			// Update the distance and time.
			updateStatus(DriveStatistics.of(locomotive.getOccupancy()));

			// Update the values as well.
			distanceValue.setEnabled(true);
			timeValue.setEnabled(true);
			resetButton.setEnabled(true);
		} else {
			// Setup the initial coordinates.
			setValue(this.getDefaultSpeed());
			updateGraph(-1, 0);
			this.updateStatus(DriveStatistics.EMPTY);

			// Disable the values.
			this.distanceValue.setEnabled(false);
			this.timeValue.setEnabled(false);
			this.resetButton.setEnabled(false);
		}

		// No speed update.
		selectedIndex = -1;
	}

	/**
	 * <p>
	 * The index of the selected speed index.
	 * </p>
	 */
	private int selectedIndex = -1;

	/**
	 * <p>
	 * The state.
	 * </p>
	 */
	private final JLabel distanceLabel = new JLabel();
	private final JLabel distanceValue = new JLabel();
	private final JLabel timeLabel = new JLabel();
	private final JLabel timeValue = new JLabel();

	private final JButton resetButton = new JButton();
	private final SpeedGauge graph;

	public DistanceTimePanel(MainFrame mainFrame) {
		super(mainFrame);
		this.graph = new SpeedGauge(mainFrame.getStyle());
	}
	
	protected final static LayoutBuilder createLayout() {
		// Five columns: a growing label column and a right-aligned value column with 2dlu gaps.
		return LayoutBuilder.create("default:grow, 2dlu, default, 2dlu, right:default", null).withBorder();
	}
}
