package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.ButtonBarBuilder2;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.events.SignalListener;
import nl.gallafen.train.model.DriveSettings;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SpeedMeasurement;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.editor.ObjectEditor;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.settings.TrackScaleSelector;
import nl.gallafen.train.swing.settings.list.GroupListSelector;
import nl.gallafen.train.swing.settings.list.SimpleListSelector;
import nl.gallafen.train.swing.items.adapter.LayoutItemAdapter;
import nl.gallafen.train.swing.lists.model.LocomotiveListModel;
import nl.gallafen.train.swing.lists.model.RouteListModel;
import nl.gallafen.common.Messages;
import nl.gallafen.util.ArrayQueue;
import nl.gallafen.util.event.ChangeObserver;

/**
 * Panel to edit the measured speed values of a locomotive.
 */
public final class SpeedMeasurementPanel extends PanelBase implements ObjectEditor {
	/**
	 * Order matters: fields must exist before initLayout places them, and listeners are added only
	 * after layout so that loadSettings ends up updating enabled state through updateValidity.
	 */
	public SpeedMeasurementPanel(TrainController context) {
		super(context);
		ItemFormatter formatter = context.getDrawing();
		FloatUnitFormatter speedFormatter = context.getViewModel();
		DecimalUnitFormatter measureModel = context.getMeasureModel();
		feedback1 = new GroupListSelector("feedback", false, formatter);
		feedback2 = new GroupListSelector("feedback", false, formatter);
		// Both distances use range 30 to 1000, step 1, with MAX_SPEED as the last argument.
		distance1 = new ScaledFloatSpinner("speed.distance", 30, 1000, 1, MAX_SPEED, speedFormatter);
		distance2 = new ScaledFloatSpinner("speed.distance", 30, 1000, 1, MAX_SPEED, speedFormatter);
		measurements = new SpeedStepPanel(measureModel, false);
		speedDirectionSpecific.addListener(new ModelChangeListener(this));
		controller = new TrainListenerAdapter(this);
		
		// Keep the locomotive list in sync with the registry.
		LocomotiveRegistry items = context.getState().getSensors();
		// The adapter mirrors registry changes into locomotiveModel; it is removed again in
		// dispose.
		stateListener = new LayoutItemAdapter(locomotiveModel);
		items.addListener(stateListener);
		locomotiveModel.setItems((Collection) items.getAll());
		initLayout();
		initListeners();
		loadSettings(context.getSession());
	}
	
	protected void applySpeedDirection() {
		measurements.setDualMode(isSpecificDirection());
	}
	
	/**
	 * Initialize the layout.
	 */
	private void initLayout() {
		Layout trackLayout = context.getState();
		routeModel.setItems((Collection) trackLayout.getFeedbacks().getAll());
		locomotiveSelector.setModel(locomotiveModel);
		feedback1.getLabel().setText(Messages.get("feedback") + " 1");
		feedback2.getLabel().setText(Messages.get("feedback") + " 2");
		feedback1.setModel(routeModel);
		feedback2.setModel(routeModel);
		MessageFormat format = Localizer.getMessageFormat("speed.distance.fromto");
		Integer one = 1;
		Integer two = 2;
		// The two captions swap the arguments, so one reads from 1 to 2 and the other from 2 to 1.
		distance1.getLabel2().setText(format.format(new Object[] { one, two }));
		distance2.getLabel2().setText(format.format(new Object[] { two, one }));
		Localizer.applyTo(clearButton, "edit.clear");
		Localizer.applyTo(applyButton, "edit.apply");
		Localizer.applyTo(startButton, "speed.start");
		Localizer.applyTo(stopButton, "speed.stop");
		Localizer.applyTo(nextButton, "speed.next");
		Localizer.applyTo(previousButton, "speed.previous");
		Localizer.applyTo(directionButton, "locomotive.direction");
		ButtonBarBuilder2 editBarBuilder = new ButtonBarBuilder2();
		editBarBuilder.addButton(clearButton);
		editBarBuilder.addButton(applyButton);
		
		JPanel directionPanel = new JPanel();
		directionPanel.add(speedDirectionChange.getComponent());
		directionPanel.add(speedDirectionSpecific.getComponent());
		ButtonBarBuilder2 controlBarBuilder = new ButtonBarBuilder2();
		controlBarBuilder.addButton(previousButton);
		controlBarBuilder.addButton(nextButton);
		controlBarBuilder.addUnrelatedGap();
		controlBarBuilder.addButton(startButton);
		controlBarBuilder.addButton(stopButton);
		controlBarBuilder.addRelatedGap();
		controlBarBuilder.addButton(directionButton);
		
		FormLayout layout = new FormLayout("right:default, 4dlu, default:grow, 8dlu, right:default, 4dlu, default:grow", "");
		// Groups the label columns 1 and 5 and the field columns 3 and 7 so both halves share
		// widths.
		layout.setColumnGroups(new int[][] { { 1, 5 }, { 3, 7 } });
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
		builder.setDefaultDialogBorder();
		
		// Select train and feedback components.
		builder.append(locomotiveSelector.getLabel());
		builder.append(locomotiveSelector.getField());
		builder.append(locomotiveDirection.getLabel());
		builder.append(locomotiveDirection.getField());
		builder.nextLine();
		builder.appendSeparator(Messages.get("speed.sensor"));
		builder.append(feedback1.getLabel());
		builder.append(feedback1.getField(), 5);
		builder.nextLine();
		builder.append(feedback2.getLabel());
		builder.append(feedback2.getField(), 5);
		builder.nextLine();
		
		// Measurement distance specification.
		builder.appendSeparator(Messages.get("speed.distance"));
		builder.append(distance1.getLabel2());
		builder.append(distance1.getComponent());
		builder.append(distance2.getLabel2());
		builder.append(distance2.getComponent());
		builder.nextLine();
		
		// Table and speed options.
		builder.appendSeparator(Messages.get("speed.measurements"));
		builder.appendRow("fill:default:grow");
		builder.append(measurements.getComponent(), 7);
		builder.nextLine();
		builder.append(editBarBuilder.getPanel(), 3);
		builder.nextLine();
		builder.append(speedDirectionChange.getComponent(), 3);
		builder.append(speedDirectionSpecific.getComponent(), 3);
		builder.nextLine();
		
		// Add speed measurement controls
		builder.appendSeparator(Messages.get("speed.control"));
		builder.append(controlBarBuilder.getPanel(), 7);
		
		// Preselects the locomotive already set on the context, if there is one.
		Locomotive2 locomotive = context.getLayout2();
		if (locomotive != null) {
			locomotiveSelector.setValue(locomotive);
			updateSelection();
		}
	}
	
	/**
	 * Add required listeners
	 */
	private void initListeners() {
		RefreshListener3 refreshListener = new RefreshListener3(this);
		locomotiveSelector.addChangeListener(new ConditionalRefreshListener(this));
		feedback1.addChangeListener(refreshListener);
		feedback2.addChangeListener(refreshListener);
		locomotiveDirection.addChangeListener(refreshListener);
		measurements.addListener(new ResizeListener2(this));
		clearButton.addActionListener(new OkAction(this));
		applyButton.addActionListener(new CancelAction(this));
		startButton.addActionListener(new ResetAction(this));
		stopButton.addActionListener(new ApplyAction3(this));
		nextButton.addActionListener(new NextActionListener(this));
		previousButton.addActionListener(new PreviousActionListener(this));
		directionButton.addActionListener(new RestartActionListener(this));
	}
	
	/**
	 * Update enabled state and visibility of the apply button.
	 */
	protected void updateApplyButton() {
		// Apply is offered only while no measurement runs and the table holds values.
		applyButton.setEnabled(idle && measurements.hasValues());
	}
	
	/**
	 * Load values from the given settings into this object.
	 * 
	 * @param session
	 *            The session containing the settings.
	 */
	public void loadSettings(DriveSettings session) {
		locomotiveDirection.setValue(session.getDriveState());
		feedback1.setValue(session.getFirstSensor());
		feedback2.setValue(session.getSecondSensor());
		distance1.setValue(session.getTargetSpeed());
		distance2.setValue(session.getCurrentSpeed());
		updateValidity();
	}
	
	/**
	 * Save settings to the given session object.
	 * 
	 * @param session
	 *            The session in which to store the settings.
	 */
	public void saveSettings(DriveSettings session) {
		session.setDriveState(getLocomotiveState());
		session.setFirstSensor(getFeedback1());
		session.setSecondSensor(getFeedback2());
		session.setTargetSpeed(getDistance1());
		session.setCurrentSpeed(getDistance2());
	}
	
	/**
	 * @return The currently selected locomotive.
	 */
	public Locomotive2 getSelectedLocomotive() {
		return selectedLocomotive;
	}
	
	/**
	 * @return The currently selected locomotive state.
	 */
	public Gauge getLocomotiveState() {
		return (Gauge) locomotiveDirection.getValue();
	}
	
	/**
	 * @return The currently selected feedback sensor 1.
	 */
	public Sensor getFeedback1() {
		return (Sensor) feedback1.getValue();
	}
	
	/**
	 * @return The currently selected feedback sensor 2.
	 */
	public Sensor getFeedback2() {
		return (Sensor) feedback2.getValue();
	}
	
	/**
	 * @return The first measurement distance.
	 */
	public float getDistance1() {
		return distance1.getValue();
	}
	
	/**
	 * @return The second measurement distance.
	 */
	public float getDistance2() {
		return distance2.getValue();
	}
	
	/**
	 * @return Indicates whether the speed should be different in either
	 *         direction.
	 */
	public boolean isSpecificDirection() {
		return speedDirectionSpecific.isChecked();
	}
	
	/**
	 * @return Indicates whether the train should change direction between
	 *         measurements.
	 */
	public boolean isDirectionChange() {
		return speedDirectionChange.isChecked();
	}
	
	/**
	 * Create new speed measurement for the selected train.
	 */
	private SpeedMeasurement createMeasurement() {
		Locomotive2 train = getSelectedLocomotive();
		Sensor feedback1 = getFeedback1();
		Sensor feedback2 = getFeedback2();
		float distance1 = getDistance1();
		float distance2 = getDistance2();
		Gauge state = getLocomotiveState();
		// A measurement needs a train, both sensors, nonzero distances and a state; otherwise null
		// is returned and nothing starts.
		if ((train == null) || (feedback1 == null) || (feedback2 == null) || (distance1 == 0) || (distance2 == 0) || (state == null)) {
			return null;
		}
		return new SpeedMeasurement(train, feedback1, feedback2, distance1, distance2, getSession().getTimer(), state, controller);
	}
	
	/**
	 * Update the measurement when the train selection changes.
	 */
	protected void updateSelection() {
		Locomotive2 train = (Locomotive2) locomotiveSelector.getValue();
		// Stored before the table reload so later calls see the new train.
		selectedLocomotive = train;
		if (train != null) {
			SpeedTable forward = train.getSpeedTable(TrainDirection.FORWARD);
			SpeedTable backward = train.getSpeedTable(TrainDirection.BACKWARD);
			measurements.setStepCount(train.getSpeedSteps());
			measurements.setSteps(forward, backward);
			// The direction-specific box follows whether the loaded tables differ per direction.
			speedDirectionSpecific.setChecked(measurements.hasMultipleSteps());
			applyButton.setEnabled(measurements.hasValues());
			context.setLayout(train);
		} else {
			measurements.clearTable();
			applyButton.setEnabled(false);
		}
	}
	
	/**
	 * Clear values from the speed measurement table.
	 */
	public void clearTable() {
		measurements.clearTable();
	}
	
	/**
	 * Apply the measured speed data to the current train.
	 */
	public void applyMeasurements() {
		Locomotive2 train = getSelectedLocomotive();
		if (train != null) {
			// Either both per-direction tables are written, or a single table under NONE.
			if (measurements.hasMultipleSteps()) {
				train.setSpeedTable(measurements.getStepForDirection(TrainDirection.FORWARD), TrainDirection.FORWARD);
				train.setSpeedTable(measurements.getStepForDirection(TrainDirection.BACKWARD), TrainDirection.BACKWARD);
			} else {
				train.setSpeedTable(measurements.getStepForDirection(TrainDirection.NONE), TrainDirection.NONE);
			}
			// The table is reloaded from the train afterwards so it shows what was actually
			// stored.
			SpeedTable forward = train.getSpeedTable(TrainDirection.FORWARD);
			SpeedTable backward = train.getSpeedTable(TrainDirection.BACKWARD);
			measurements.setSteps(forward, backward);
			applyButton.setEnabled(measurements.hasValues());
		}
	}
	
	/**
	 * Stops the speed measurement, or the train when no measurement is
	 * running.
	 */
	public void stopMeasurement() {
		if (measurement != null) {
			measurement.stop();
		} else {
			Locomotive2 train = getSelectedLocomotive();
			if (train != null) {
				train.stop();
			}
		}
	}
	
	/**
	 * Starts the train speed measurement.
	 */
	public void startMeasurement() {
		// Each selected row is queued twice only when both direction-specific and direction change
		// are on.
		int mode_count = isSpecificDirection() && isDirectionChange() ? 2 : 1;
		measurementList.clear();
		measurements.fillSelectedRows(measurementList, mode_count);
		startNextMeasurement();
	}
	
	/**
	 * Add measurement index entry for a single speed step.
	 * 
	 * @param index
	 *            The index of the speed step to measure.
	 */
	void enqueueMeasurement(int index) {
		// The queue is replaced, not extended; index 0 and negative indexes leave it empty and
		// start nothing.
		measurementList.clear();
		if( index > 0 ) {
			measurementList.add(Integer.valueOf(index));
			startNextMeasurement();
		}
	}
	
	/**
	 * Start the next measurement point from the list.
	 */
	private void startNextMeasurement() {
		Locomotive2 train = getSelectedLocomotive();
		if (train == null) {
			return;
		}
		// An empty queue ends here without resetting the idle state.
		if (measurementList.isEmpty()) {
			return;
		}
		SpeedMeasurement newMeasurement = createMeasurement();
		if (newMeasurement != null) {
			// The index is taken from the queue only after a measurement could be created, so a
			// failed creation leaves the queue unchanged.
			int index = ((Number) measurementList.takeFirst()).intValue();
			measurement = newMeasurement;
			measureIndex(index, train);
		}
	}
	
	/**
	 * Measure at the speed table index using the speed steps for the current
	 * train.
	 * 
	 * @param index
	 *            The index of the speed step to use.
	 * @param train
	 *            The train to measure.
	 */
	final void measureIndex(int index, Locomotive2 train) {
		if (measurement != null) {
			measurements.highlightStep(index, train.getDirection());
			measurement.start(index, findSpeedStep(index));
			idle = false;
			updateIcon();
			updateEnabledState();
		} else {
			// Without an active measurement the panel returns to idle instead of starting.
			abortMeasurement();
		}
	}

	/**
	 * Mark the panel as busy and refresh the icon and controls.
	 */
	void pauseMeasurement() {
		idle = false;
		updateIcon();
		updateEnabledState();
	}

	/**
	 * Record active train measurement.
	 * 
	 * @param index The index of the speed step.
	 * @param speed The measured speed.
	 * @param direction The measurement direction.
	 */
	void recordMeasurement(int index, float speed, TrainDirection direction) {
		recordSpeed(index, speed, direction);
		updateIcon();
	}

	/**
	 * Reset the measurement state and re-enable the controls.
	 */
	private void abortMeasurement() {
		// Runs before measurement is cleared; afterwards no icon is shown until the next start.
		updateIcon();
		// Index -1 removes the step highlight.
		measurements.highlightStep(-1, TrainDirection.NONE);
		idle = true;
		measurement = null;
		updateEnabledState();
	}
	
	/**
	 * Cancel the current measurement.
	 */
	void cancelMeasurement() {
		abortMeasurement();
	}
	
	/**
	 * Start the next queued measurement, or stop when none are left.
	 */
	void continueMeasurement() {
		Locomotive2 train = getSelectedLocomotive();
		if ((measurement != null) && (train != null)) {
			// An exhausted queue ends the run and restores idle.
			if (measurementList.isEmpty()) {
				abortMeasurement();
				return;
			}
			updateIcon();
			int index = ((Number) measurementList.takeFirst()).intValue();
			if (isDirectionChange()) {
				// With direction change, the train is reversed 3000 ms later before the next step
				// is measured.
				measureWithDelay(train, index, 3000);
			} else {
				measureIndex(index, train);
			}
		} else {
			abortMeasurement();
		}
	}
	
	/**
	 * Update the measurement icon.
	 */
	protected void updateIcon() {
		Icon icon = null;
		Color color = null;
		if (measurement != null) {
			// States not listed leave the icon null, which clears the highlight.
			switch (measurement.getState()) {
			case WAITING:
				icon = CLOCK_ICON;
				break;
			case MEASURING:
				icon = RIGHT_ICON;
				break;
			case FINISHING:
				icon = CHECK_ICON;
				break;
			}
		}
		measurements.setHighlight(icon, color);
	}

	/**
	 * Checks whether the given speed step has a zero speed for the reversed
	 * direction of the train.
	 * 
	 * @param index The index of the speed step to check.
	 * @param train The train to check.
	 * @return <code>true</code> if the recorded speed is zero.
	 */
	private boolean hasZeroSpeed(int index, Locomotive2 train) {
		// Looks at the speed recorded for the opposite of the train's current direction.
		float speed = measurements.getSpeedFor(index, train.getDirection().reverse());
		return speed == 0;
	}
	
	/**
	 * Reverse the train, after the given delay, and measure at the given
	 * index.
	 * 
	 * @param train
	 *            The train to measure.
	 * @param index
	 *            The index of the speed step to use.
	 * @param delay
	 *            The delay (in milliseconds) before reversing the train, or 0
	 *            for none.
	 */
	private void measureWithDelay(Locomotive2 train, int index, int delay) {
		Runnable measure = new MeasureRunnable(this, index, train);
		// A delay of 0 reverses at once; otherwise a one-shot Swing timer fires on the event
		// thread.
		if (delay == 0) {
			runWhenStopped(train, measure);
		} else {
			Timer measurement = new Timer(delay, new MeasureTimerListener(this, train, measure));
			measurement.setRepeats(false);
			measurement.start();
		}
	}
	
	/**
	 * Reverse the train and then queue a measurement at the given index.
	 * 
	 * @param train
	 *            The train to measure.
	 * @param index
	 *            The index of the measurement to continue.
	 */
	private void measureAfterStop(Locomotive2 train, int index) {
		runWhenStopped(train, new MeasureIndexRunnable(this, index));
	}
	
	/**
	 * Registers a listener on the train that runs the given action, and then
	 * reverses the train.
	 * 
	 * @param train
	 *            The train to check.
	 * @param action
	 *            The action to run.
	 */
	final void runWhenStopped(Locomotive2 train, Runnable action) {
		// The direction is captured before reversing so the listener can detect the change.
		TrainDirection current = train.getDirection();
		train.addListener(new RunOnceListener(this, current, train, action));
		train.reverse();
	}
	
	/**
	 * Reverse the train.
	 */
	public void restartTrain() {
		Locomotive2 train = getSelectedLocomotive();
		if (train != null) {
			train.reverse();
		}
	}
	
	/**
	 * Do next speed step measurement from the list.
	 */
	public void nextMeasurementPoint() {
		Locomotive2 train = getSelectedLocomotive();
		if (train != null) {
			int index = measurements.getRowSelection().getMaxSelectionIndex();
			// If the reverse direction has no speed for this row yet, the same row is measured
			// again after reversing instead of advancing.
			if (hasZeroSpeed(index, train)) {
				measureAfterStop(train, index);
			} else if ((index >= 0) && (index + 1 < measurements.getRowCount())) {
				index += 1;
				measurements.selectRow(index);
				if (isDirectionChange()) {
					measureAfterStop(train, index);
				} else {
					enqueueMeasurement(index);
				}
			}
		}
	}
	
	/**
	 * Do previous speed step measurement from the list.
	 */
	public void previousMeasurementPoint() {
		Locomotive2 train = getSelectedLocomotive();
		if (train != null) {
			int index = measurements.getRowSelection().getMinSelectionIndex();
			if (hasZeroSpeed(index, train)) {
				measureAfterStop(train, index);
			} else if (index > 1) {
				index -= 1;
				measurements.selectRow(index);
				if (isDirectionChange()) {
					measureAfterStop(train, index);
				} else {
					enqueueMeasurement(index);
				}
			}
		}
	}
	
	/**
	 * Confirm that the user wishes to discard modified measurement values.
	 */
	final boolean confirmCanLeave() {
		if (!confirmDiscard()) {
			// On cancel the selector is put back to the previous locomotive.
			locomotiveSelector.setValue(selectedLocomotive);
			return false;
		}
		return true;
	}
	
	/**
	 * Confirm dialog that shows confirmation if measurement values have been
	 * modified.
	 * 
	 * @return <code>true</code> if values can be discarded.
	 */
	private boolean confirmDiscard() {
		// Any running measurement is stopped before asking; choosing NO discards without applying.
		stopMeasurement();
		if (measurements.hasValues()) {
			DialogResult result = context.confirm(getComponent(), "speed.measurements.modified.check", "speed.measurements", true);
			if (result == DialogResult.CANCEL) {
				return false;
			} else if (result == DialogResult.YES) {
				applyMeasurements();
			}
		}
		return true;
	}

	/**
	 * @return <code>true</code> if the panel may be closed.
	 */
	public boolean canClose() {
		return confirmDiscard();
	}

	/**
	 * Remove any event handlers or listeners prior to removing the panel from
	 * the active editor view, and store the settings in the session.
	 */
	/**
	 * Shows the selected locomotive and the state of its measurement again.
	 */
	@Override
	public void refresh() {
		updateSelection();
	}

	@Override
	public void dispose() {
		// Settings are saved last, after the listeners and models are released.
		stopMeasurement();
		context.getState().getSensors().removeListener(stateListener);
		locomotiveModel.dispose();
		locomotiveSelector.dispose();
		measurements.dispose();
		saveSettings(context.getSession());
	}
	
	/**
	 * Update enabled state of any controls.
	 */
	void updateValidity() {
		Locomotive2 train = getSelectedLocomotive();
		Sensor feedback1 = getFeedback1();
		Sensor feedback2 = getFeedback2();
		Gauge direction = getLocomotiveState();
		// The distances are not checked here, although createMeasurement also rejects zero
		// distances.
		valid = (train != null) && (feedback1 != null) && (feedback2 != null) && (direction != null);
		updateEnabledState();
	}
	
	/**
	 * Update enabled state of the buttons and other controls.
	 */
	void updateEnabledState() {
		boolean enable = idle;
		// Start, next and previous need valid input and no active measurement.
		boolean start_enable = valid && (measurement == null);
		locomotiveSelector.setEnabled(enable);
		feedback1.setEnabled(enable);
		feedback2.setEnabled(enable);
		distance1.setEnabled(enable);
		distance2.setEnabled(enable);
		// The direction selector is always disabled, whatever the idle state.
		locomotiveDirection.setEnabled(false);
		measurements.setPanelEnabled(enable);
		speedDirectionChange.setEnabled(enable);
		speedDirectionSpecific.setEnabled(enable);
		clearButton.setEnabled(enable);
		applyButton.setEnabled(enable && measurements.hasValues());
		startButton.setEnabled(start_enable);
		stopButton.setEnabled(measurement != null);
		nextButton.setEnabled(start_enable);
		previousButton.setEnabled(start_enable);
		directionButton.setEnabled(enable);
	}
	
	/**
	 * Store the measured speed for the given index.
	 * 
	 * @param index
	 *            The index of the speed step to update.
	 * @param speed
	 *            The measured train speed.
	 * @param direction
	 *            The direction of the measurement.
	 */
	void recordSpeed(int index, float speed, TrainDirection direction) {
		measurements.setSpeedFor(index, speed, direction);
	}
	
	/**
	 * Determine the speed step to start a measurement with, from the speed
	 * table of the current direction, falling back to the given index.
	 * 
	 * @param index
	 *            The index of the speed step.
	 * @return The speed step to use.
	 */
	private int findSpeedStep(int index) {
		SpeedTable table;
		if (measurements.hasMultipleSteps()) {
			Locomotive2 train = getSelectedLocomotive();
			if (train == null) {
				return index;
			}
			table = measurements.getStepForDirection(train.getDirection());
		} else {
			table = measurements.getStepForDirection(TrainDirection.FORWARD);
		}
		if (table == null) {
			return index;
		}
		// Tables whose minimum speed is above 50 keep the requested index.
		if (table.getFirstSpeed() > 50) {
			return index;
		}
		// A found index of 0 or less falls back to the requested one.
		int start = table.nearestIndex(40, 10);
		return start > 0 ? start : index;
	}
	
	/**
	 * Update speed step highlight.
	 * 
	 * @param index
	 *            The index to highlight.
	 * @param direction
	 *            The state to set the highlight for.
	 */
	final void selectIndex(int index, TrainDirection direction) {
		measurements.highlightStep(index, direction);
		// A negative index only clears the highlight and leaves the row selection untouched.
		if (index >= 0) {
			measurements.getRowSelection().addSelectionInterval(index, index);
		}
	}
	
	/**
	 * Adds a listener to the measurement table.
	 * 
	 * @param listener
	 *            The listener to add.
	 */
	public void addListener(ChangeObserver listener) {
		measurements.addListener(listener);
	}
	
	/**
	 * Removes a listener from the measurement table.
	 * 
	 * @param listener
	 *            The listener to remove.
	 */
	public void removeListener(ChangeObserver listener) {
		measurements.removeListener(listener);
	}
	
	private final SpeedStepPanel measurements;
	private final JButton clearButton = new JButton();
	private final JButton applyButton = new JButton();
	private final JButton startButton = new JButton();
	private final JButton stopButton = new JButton();
	private final JButton nextButton = new JButton();
	private final JButton previousButton =
			new JButton();
	private final JButton directionButton =
			new JButton();
	private final SimpleListSelector locomotiveSelector = 
			new SimpleListSelector("locomotive", false);
	private final LocomotiveListModel locomotiveModel = new LocomotiveListModel();
	private final LayoutItemAdapter stateListener;
	private final TrackScaleSelector locomotiveDirection = new TrackScaleSelector();
	private final GroupListSelector feedback1;
	private final GroupListSelector feedback2;
	private final ScaledFloatSpinner distance1;
	private final ScaledFloatSpinner distance2;
	private final CheckBoxSetting speedDirectionSpecific = CheckBoxSetting.createWithText(
			false, "speed.direction.specific");
	private final CheckBoxSetting speedDirectionChange = CheckBoxSetting.createWithText(
			true, "speed.direction.change");
	private final RouteListModel routeModel = new RouteListModel();
	private final SignalListener controller;
	/**
	 * FIFO of speed-step indexes (Integer) still to be measured.
	 */
	private final ArrayQueue measurementList = ArrayQueue.create();
	private Locomotive2 selectedLocomotive;
	private SpeedMeasurement measurement;
	private boolean valid;
	/**
	 * False while a measurement runs; editing controls are disabled then.
	 */
	private boolean idle = true;
	
	private static final float MAX_SPEED = 100;
	private static final Icon CLOCK_ICON = IconLookup.get("clock",
			IconSize.NORMAL);
	private static final Icon RIGHT_ICON = IconLookup.lookup("right",
			IconSize.NORMAL);
	private static final Icon CHECK_ICON = IconLookup.lookup("check",
			IconSize.NORMAL);
}
