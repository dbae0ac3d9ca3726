/*
 * Runs speed measurements for a selected device across the rows of a speed table, using one of
 * several measurement modes. The subclass supplies the device selector, loading and saving, and
 * the mode. Picking a device loads its table, and picking a type installs a matching section
 * handler and rebuilds the form. Start queues the selected rows, and each measurement reports back
 * through a SpeedPanelListener. Each finish then pops the next queued row, with a pause when the
 * direction changes. Shared state (currentMeasurement, idle, ready and pendingQueue) feeds
 * updateButtons, which sets which controls are enabled.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.DialogResult;
import nl.gallafen.swing.file.CheckField;
import nl.gallafen.swing.file.SelectionField;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icons.Icons;
import nl.gallafen.swing.layout.ButtonBar;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.events.StationListener2;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.SpeedMeasurement2;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.DuoSelector;
import nl.gallafen.train.swing.view.EditorView;
import nl.gallafen.train.input.Scale;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.event.UpdateListener;

public abstract class AbstractSpeedPanel extends BaseEditorPanel implements EditorView {

	/**
	 * Status icons drawn in the active table cell by updateStatusIcon, one per measurement state.
	 */
	private static final Icon clockIcon = Icons.get("clock", IconSize.NORMAL);
	private static final Icon rightIcon = Icons.get("right", IconSize.NORMAL);
	private static final Icon checkIcon = Icons.get("check", IconSize.NORMAL);

	/**
	 * The trailing space lets rebuildLayout append the sensor scale label directly.
	 */
	private static final String measurementsLabel = Messages.get("speed.measurements") + " ";
	private static final String speedControlLabel = Messages.get("speed.control");

	private final DuoSelector typeChooser;
	private final SpeedTablePanel2 measurements;

	private final CheckField directionSpecific;
	private final CheckField directionChange;

	private final JButton clearButton = new JButton();
	private final JButton applyButton = new JButton();
	private final JButton startButton = new JButton();
	private final JButton stopButton = new JButton();
	private final JButton nextButton = new JButton();
	private final JButton previousButton = new JButton();
	private final JButton directionButton = new JButton();

	protected final SpeedDeviceController trainInfo;

	private final StationListener2 listener;

	private final ChangeListener changeListener;

	/**
	 * Row indices still waiting to be measured. startMeasuring or queueSpeed fill it, and
	 * startNextSpeed and onMeasurementFinished take from the front.
	 */
	private final ConnectionSet pendingQueue = ConnectionSet.create();

	// state
	private SpeedMeasurement2 currentMeasurement;
	/**
	 * Current measurement mode. It stays null until setSectionType gets a handler, and close sets
	 * it back to null.
	 */
	private SpeedSectionHandler activeSection;
	private SpeedDevice selectedItem;
	/**
	 * True only when a section exists, reports valid and a device is selected. Together with no
	 * running measurement, it enables start, next and previous.
	 */
	private boolean ready;
	/**
	 * Set false by runSpeed and onMeasurementBegin, and true again only by cancelMeasurement.
	 * While false, every editing control is disabled.
	 */
	private boolean idle = true;

	/**
	 * When simple is false, both direction check boxes are cleared and hidden along with the
	 * direction button. adjustIndex then keeps every index, and startMeasuring queues one
	 * direction. Buttons are wired in addListeners and labelled in setButtonLabels, not here.
	 */
	public AbstractSpeedPanel(MainFrame controller, boolean simple, MeasurementType... types) {
		super(controller);

		NumberEnumFormatter units = controller.getStyle();

		typeChooser = new DuoSelector("speed.measurements.type", types);
		measurements = new SpeedTablePanel2(units, false);

		directionSpecific = CheckField.create(false, "speed.direction.specific");
		directionChange = CheckField.create(true, "speed.direction.change");

		// Ticking direction-specific switches the table to wide mode.
		directionSpecific.addListener((source, oldValue, newValue) -> updateDirectionFilter());

		trainInfo = controller.getContext().getBlockController();

		listener = new SpeedPanelListener(this);

		// Registered on the section handler in rebuildLayout, so edits in the section's fields
		// recompute ready.
		changeListener = event -> refreshState();

		if (!simple) {
			measurements.setWideMode(false);
			directionSpecific.setSelected(false);
			directionSpecific.setVisible(false);
			directionChange.setSelected(false);
			directionChange.setVisible(false);
			directionButton.setVisible(false);
		}
	}

	/**
	 * Reloads only if the device is still the selected one and the table is empty, so values
	 * already in the table are not overwritten.
	 */
	protected final void refreshTrain(SpeedDevice speedItem) {
		if (speedItem == selectedItem && !measurements.hasData()) {
			loadMeasurements(speedItem, measurements);
		}
	}

	protected void updateDirectionFilter() {
		measurements.setWideMode(isDirectionSpecific());
	}

	protected abstract SelectionField getSpeedView();

	protected void setButtonLabels() {
		Localizer.localize(clearButton, "edit.clear");
		Localizer.localize(applyButton, "edit.apply");
		Localizer.localize(startButton, "speed.start");
		Localizer.localize(stopButton, "speed.stop");
		Localizer.localize(nextButton, "speed.next");
		Localizer.localize(previousButton, "speed.previous");
		Localizer.localize(directionButton, "direction");
	}

	protected abstract Measurement getMode();

	protected abstract void applyMode(Measurement mode);

	/**
	 * Builds a new handler on each call. Any type other than DUO, CENTER or DEVICE yields null.
	 */
	private SpeedSectionHandler createSectionHandler(MeasurementType type) {
		SpeedSectionHandler result;
		switch (type) {
		case DUO: {
			result = new SpeedSensorPanel(controller);
			break;
		}
		case CENTER: {
			result = new SpeedDistancePanel(controller);
			break;
		}
		case DEVICE: {
			result = new DeviceSpeedPanel(controller);
			break;
		}
		default:
			result = null;
		}
		return result;
	}

	/**
	 * Does nothing when the active section already has this type. Otherwise it deactivates the old
	 * handler, activates the new one and hands it the subclass's current mode. It then syncs the
	 * chooser and rebuilds the form even if no handler was made.
	 */
	public final void setSectionType(MeasurementType type) {
		if (activeSection == null || activeSection.getSectionType() != type) {
			if (activeSection != null) {
				activeSection.deactivate();
			}
			if (createSectionHandler(type) != null) {
				activeSection = createSectionHandler(type);
				activeSection.activate();
				activeSection.setMode(getMode());
				typeChooser.setValue(type);
			}
			rebuildLayout();
		}
	}

	/**
	 * Rows, in order: type chooser, device view, the section's own fields, the growing table, edit
	 * buttons, the two check boxes and the speed control bar. refreshState at the end brings the
	 * buttons in line with the new section.
	 */
	private void rebuildLayout() {
		JPanel panel = getPanel();
		panel.removeAll();

		ButtonBar editButtons = ButtonBar.create();
		editButtons.add(clearButton, applyButton);

		ButtonBar speedButtons = ButtonBar.create();
		speedButtons.add(previousButton, nextButton);
		speedButtons.addGap();
		speedButtons.add(startButton, stopButton);
		speedButtons.addSeparator();
		speedButtons.add(directionButton);

		FormBuilder builder = FormBuilder.create(panel);

		SelectionField speedView = getSpeedView();
		// Used only for the table's label text.
		Scale limits = controller.getContext().getDecoderSettings().getSensor();

		builder.begin();
		builder.add(typeChooser.getLabel());

		builder.add(typeChooser.getEditor());

		builder.add(speedView.getLabel());

		builder.add(speedView.getEditor());

		if (activeSection != null) {
			activeSection.addToPanel(builder);
			activeSection.addChangeListener(changeListener);
		}

		builder.add(measurementsLabel + limits.getLabel());
		builder.addGrow(measurements.getComponent());
		builder.nextLine();

		builder.add(editButtons.build(), 2);
		builder.nextLine();
		builder.add(directionChange.getCheckBox(), 2);
		builder.add(directionSpecific.getCheckBox(), 2);

		builder.nextLine();
		builder.add(speedControlLabel);
		builder.addFull((JComponent) speedButtons.build());

		panel.validate();

		refreshState();
	}

	protected void addListeners() {
		getSpeedView().addListener(event -> {
			onSelectionChange();
		});
		typeChooser.addListener(event -> {
			onTypeChange();
		});
		measurements.addListener(event -> updateApplyEnabled());

		clearButton.addActionListener(event -> clearMeasurements());
		applyButton.addActionListener(event -> saveMeasurements());
		startButton.addActionListener(event -> startMeasuring());
		stopButton.addActionListener(event -> stopMeasuring());
		nextButton.addActionListener(event -> selectNext());
		previousButton.addActionListener(event -> selectPrevious());
		directionButton.addActionListener(event -> onDirectionButton());
	}

	/**
	 * If the user cancels the save prompt, the selector is reset to the old device and nothing is
	 * reloaded.
	 */
	private void onSelectionChange() {
		if (validateChanges()) {
			loadSelectedItem();
			refreshState();
		}
	}

	private void onTypeChange() {
		setSectionType(typeChooser.getValue());
	}

	private void updateApplyEnabled() {
		applyButton.setEnabled(idle && measurements.hasData());
	}

	public final SpeedDevice getSelectedItem() {
		return selectedItem;
	}

	public final boolean isDirectionSpecific() {
		return directionSpecific.isSelected();
	}

	public final boolean isDirectionChange() {
		return directionChange.isSelected();
	}

	/**
	 * The old device is unloaded before the field changes. After loading, the direction-specific
	 * box follows whether the table has more than one column.
	 */
	protected final void loadSelectedItem() {
		SpeedDevice item = (SpeedDevice) getSpeedView().getValue();
		if (selectedItem != null) {
			onItemUnloaded(selectedItem);
		}
		selectedItem = item;
		if (item != null) {
			measurements.setSpeedSteps(item.getSpeedSteps());
			loadMeasurements(item, measurements);
			directionSpecific.setSelected(measurements.hasMultipleColumns());
			applyButton.setEnabled(measurements.hasData());
			onSelectedItemChanged(item);
			onItemLoaded(item);
		} else {
			measurements.reset();
			applyButton.setEnabled(false);
		}
	}

	public final void clearMeasurements() {
		measurements.reset();
	}

	public final void saveMeasurements() {
		SpeedDevice item = getSelectedItem();
		if (item != null) {
			storeMeasurements(item, measurements);
			applyButton.setEnabled(measurements.hasData());
		}
	}

	protected abstract void onSelectedItemChanged(SpeedDevice item);

	protected abstract void onItemLoaded(SpeedDevice item);

	protected abstract void onItemUnloaded(SpeedDevice item);

	protected abstract void loadMeasurements(SpeedDevice item, SpeedTablePanel2 table);

	protected abstract void storeMeasurements(SpeedDevice item, SpeedTablePanel2 table);

	/**
	 * Only with direction change on is the index replaced. It checks the table for the device's
	 * direction, or forward unless direction-specific is ticked. Example: forward table starting
	 * at 30 gives 30 < 50, so the result of nearestIndex(40f, 10f) is used if it is 0 or more. A
	 * first speed of 60 keeps the given index.
	 */
	private int adjustIndex(int index) {
		if (isDirectionChange()) {
			SpeedDevice item = getSelectedItem();
			Direction2 direction = item == null || !isDirectionSpecific() ? Direction2.FORWARD : item.getDirection();
			SpeedTable measurement = measurements.valueForDirection(direction);
			if (measurement != null && measurement.getFirstSpeed() < 50f) {
				int nearest = measurement.nearestIndex(40f, 10f);
				if (nearest >= 0) {
					return nearest;
				}
			}
		}
		return index;
	}

	/**
	 * An index of -1 clears the active row without touching the selection.
	 */
	final void selectIndex(int index, Direction2 direction) {
		measurements.setActiveRow(index, direction);
		if (index >= 0) {
			measurements.getSelectionModel().addSelectionInterval(index, index);
		}
	}

	/**
	 * With a measurement running, the measurement is asked to stop. Otherwise the device is simply
	 * set to speed 0.
	 */
	public final void stopMeasuring() {
		if (currentMeasurement != null) {
			currentMeasurement.stop();
		} else {
			SpeedDevice item = getSelectedItem();
			if (item != null) {
				item.setSpeed(0);
			}
		}
	}

	/**
	 * Two directions are queued only when both direction boxes are ticked.
	 */
	public final void startMeasuring() {
		int directions = isDirectionSpecific() && isDirectionChange() ? 2 : 1;
		pendingQueue.clear();
		measurements.addSelectedValues(pendingQueue, directions);
		startNextSpeed();
	}

	/**
	 * Replaces the whole queue with one row. Row 0 or below leaves the queue empty and starts
	 * nothing.
	 */
	private void queueSpeed(int row) {
		pendingQueue.clear();
		if (row > 0) {
			pendingQueue.add(row);
			startNextSpeed();
		}
	}

	/**
	 * Returns silently without a device or with an empty queue. It relies on activeSection being
	 * set, which the ready flag behind the start, next and previous buttons reflects. If
	 * createMeasurement returns null, the queue is left as it was.
	 */
	private void startNextSpeed() {
		final SpeedDevice item = getSelectedItem();
		if (item == null) {
			return;
		}
		if (pendingQueue.isEmpty()) {
			return;
		}
		SpeedMeasurement2 measurement = activeSection.createMeasurement(selectedItem, listener);
		if (measurement != null) {
			final int speedValue = ((Number) pendingQueue.removeFirst()).intValue();
			currentMeasurement = measurement;

			// Puts the device under manual control. When setEmergency reports true, the speed
			// starts 200 ms later on a Swing timer.
			SpeedMeasurement2.addFunctionListener(selectedItem, ControlType2.MANUAL);
			boolean emergency = SpeedMeasurement2.setEmergency(selectedItem, true);

			if (emergency) {
				runAfterDelay(200, () -> {
					runSpeed(speedValue, item);
				});
			} else {
				runSpeed(speedValue, item);
			}
		}
	}

	/**
	 * If the measurement was cleared during the delay, the device is stopped and the panel reset
	 * instead. The measurement gets both the raw step and the step adjustIndex gives.
	 */
	final void runSpeed(int dccSpeed, SpeedDevice item) {
		if (currentMeasurement != null) {
			measurements.setActiveRow(dccSpeed, item.getDirection());
			currentMeasurement.start(dccSpeed, adjustIndex(dccSpeed));
			idle = false;

			updateStatusIcon();
			updateButtons();
		} else {
			item.setSpeed(0);
			cancelMeasurement();
		}
	}

	final void onMeasurementBegin() {
		idle = false;

		updateStatusIcon();
		updateButtons();
	}

	final void onMeasurementUpdate(int index, float value, Direction2 direction) {
		applyMeasurement(index, value, direction);

		updateStatusIcon();
	}

	/**
	 * Common end for an abort, a finish or a start that found no measurement. It clears the active
	 * row, marks idle and restores semi-automatic control with emergency off.
	 */
	final void cancelMeasurement() {
		measurements.setActiveRow(-1, Direction2.NONE);
		idle = true;

		if (currentMeasurement != null) {
			currentMeasurement.onStart();
			currentMeasurement = null;
		}

		updateStatusIcon();
		updateButtons();

		SpeedMeasurement2.addFunctionListener(selectedItem, ControlType2.SEMI);
		SpeedMeasurement2.setEmergency(selectedItem, false);
	}

	final void onMeasurementAborted() {
		cancelMeasurement();
	}

	/**
	 * Three cases: nothing running means reset, and an empty queue means stop the device then
	 * reset, after a 3000 ms pause and a direction toggle when direction change is on. Otherwise
	 * the next row is popped. Example: queue [10, 20] with direction change finishes 10, pops 20,
	 * stops, waits 3 s and lets runAfterSpeed run 20.
	 */
	final void onMeasurementFinished() {
		final SpeedDevice item = getSelectedItem();
		if (currentMeasurement == null || item == null) {
			cancelMeasurement();
		} else if (pendingQueue.isEmpty()) {
			item.setSpeed(0);
			if (isDirectionChange()) {
				updateStatusIcon();
				runAfterDelay(3000, () -> {
					item.toggleDirection();
					cancelMeasurement();
				});
			} else {
				cancelMeasurement();
			}
		} else {
			final int next = ((Number) pendingQueue.removeFirst()).intValue();
			if (isDirectionChange()) {
				final Runnable runner = () -> {
					runSpeed(next, item);
				};

				item.setSpeed(0);
				updateStatusIcon();
				runAfterDelay(3000, () -> {
					runAfterSpeed(item, runner);
				});
			} else {
				runSpeed(next, item);
			}
		}
	}

	/**
	 * No icon is drawn when nothing runs or the state is none of the three listed.
	 */
	final void updateStatusIcon() {
		Color color = null;
		Icon icon = null;
		if (currentMeasurement != null) {
			switch (currentMeasurement.getState()) {
			case WAITING: {
				icon = clockIcon;
				break;
			}
			case MEASURING: {
				icon = rightIcon;
				break;
			}
			case FINISHING: {
				icon = checkIcon;
				break;
			}
			}
		}
		measurements.setHighlight(icon, color);
	}

	public final void onDirectionButton() {
		SpeedDevice item = getSelectedItem();
		if (item != null) {
			item.toggleDirection();
		}
	}

	/**
	 * A single-shot Swing timer runs the runner later on the event thread. A delay of 0 runs it at
	 * once on the caller's thread.
	 */
	private static void runAfterDelay(int millis, Runnable runner) {
		if (millis == 0) {
			runner.run();
		} else {
			Timer timer = new Timer(millis, event -> runner.run());
			timer.setRepeats(false);
			timer.start();
		}
	}

	protected abstract void runAfterSpeed(SpeedDevice item, Runnable runner);

	/**
	 * Only in two-direction mode. It is true when that row's cell for the current direction is
	 * still 0.0, so next and previous measure the same row again instead of moving.
	 */
	private boolean isSpeedReached(SpeedDevice item, int dccSpeed) {
		if (isDirectionSpecific() && isDirectionChange()) {
			return measurements.valueAt(dccSpeed, item.getDirection()) == 0.0f;
		}
		return false;
	}

	/**
	 * Example: selection ends at 4 with 10 rows and a filled cell, so row 5 is selected and
	 * queued. On the last row, or with no selection, nothing happens.
	 */
	public final void selectNext() {
		SpeedDevice item = getSelectedItem();
		if (item != null) {
			int lastIndex = measurements.getSelectionModel().getMaxSelectionIndex();
			if (isSpeedReached(item, lastIndex)) {
				queueSpeed(lastIndex);
			} else if (lastIndex >= 0 && lastIndex + 1 < measurements.getRowCount()) {
				++lastIndex;
				measurements.selectRow(lastIndex);
				queueSpeed(lastIndex);
			}
		}
	}

	/**
	 * Moves up only while the first selected row is above 1. Example: 2 selects and queues row 1,
	 * while 1 does nothing.
	 */
	public final void selectPrevious() {
		SpeedDevice item = getSelectedItem();
		if (item != null) {
			int firstIndex = measurements.getSelectionModel().getMinSelectionIndex();
			if (isSpeedReached(item, firstIndex)) {
				queueSpeed(firstIndex);
			} else if (firstIndex > 1) {
				--firstIndex;
				measurements.selectRow(firstIndex);
				queueSpeed(firstIndex);
			}
		}
	}

	final boolean validateChanges() {
		if (!askToSaveChanges()) {
			getSpeedView().setValue(selectedItem);
			return false;
		}
		return true;
	}

	/**
	 * Always stops measuring first, and prompts only when the table has data. YES saves, NO
	 * discards and proceeds, and CANCEL returns false.
	 */
	private boolean askToSaveChanges() {
		stopMeasuring();
		if (measurements.hasData()) {
			DialogResult answer = controller.createDialog(getPanel(), "speed.measurements.modified.check",
					"speed.measurements", true);
			if (answer == DialogResult.CANCEL) {
				return false;
			}
			if (answer == DialogResult.YES) {
				saveMeasurements();
			}
		}
		return true;
	}

	@Override
	public final boolean canClose() {
		return askToSaveChanges();
	}

	/**
	 * Order: unload the device, stop measuring, then read the section's mode before deactivating
	 * it. A non-null mode is handed to applyMode, and the table is disposed last.
	 */
	@Override
	public void close() {
		if (selectedItem != null) {
			onItemUnloaded(selectedItem);
		}
		stopMeasuring();
		if (activeSection != null) {
			Measurement mode = activeSection.getMode();
			activeSection.deactivate();
			activeSection = null;
			if (mode != null) {
				applyMode(mode);
			}
		}
		measurements.dispose();
	}

	private void refreshState() {
		updateReady();
	}

	private void updateReady() {
		ready = activeSection != null && activeSection.isValid() && getSelectedItem() != null;
		updateButtons();
	}

	/**
	 * Stop is enabled exactly while a measurement object exists. Start, next and previous also
	 * need ready.
	 */
	private void updateButtons() {
		boolean idle = this.idle;
		boolean buttonsReady = ready && currentMeasurement == null;
		getSpeedView().setEnabled(idle);
		typeChooser.setEnabled(idle);
		if (activeSection != null) {
			activeSection.setEnabledState(idle);
		}
		measurements.setPanelEnabled(idle);
		directionSpecific.setEnabled(idle);
		directionChange.setEnabled(idle);
		clearButton.setEnabled(idle);
		applyButton.setEnabled(idle && measurements.hasData());
		startButton.setEnabled(buttonsReady);
		stopButton.setEnabled(currentMeasurement != null);
		nextButton.setEnabled(buttonsReady);
		previousButton.setEnabled(buttonsReady);
		directionButton.setEnabled(idle);
	}

	private void applyMeasurement(int index, float value, Direction2 direction) {
		measurements.setValueAt(index, value, direction);
	}

	/**
	 * Listeners are forwarded to the table, so they hear its updates.
	 */
	@Override
	public void addListener(UpdateListener listener) {
		measurements.addListener(listener);
	}

	@Override
	public void removeListener(UpdateListener listener) {
		measurements.removeListener(listener);
	}
}
