/*
 * A tabbed editor for general item settings: scale, gauge, time factor and daily time range,
 * option flag groups, block speeds, and a free comment. The tabs and fields that concern trains
 * are built only when the license reports trains. Changing the scale pushes the new scale into the
 * gauge field. Each value has a matching getter and setter that read or write its field directly.
 * Only the tabbed pane's view state is saved and restored.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.EnumSet;

import javax.swing.JTabbedPane;

import nl.gallafen.swing.field.text.TextAreaField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.TimeField;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.model.CarControlOption;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.DayTimeRange;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TrainControlOption;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.input.GaugeField;
import nl.gallafen.train.swing.input.ScaleField;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class ItemEditorPanel2 extends BaseEditorPanel {
	
	private final ScaleField scale;
	private final GaugeField gauge;
	private final IntField timeFactor;
	private final TimeField rangeStart;
	private final TimeField rangeEnd;
	private final InputGroup dvSelection;
	private final InputGroup mxSelection;
	private final InputGroup cdSelection;
	private final BlockSpeedSettings speedEditor;
	private final TextAreaField commentArea = new TextAreaField(); 
	private final JTabbedPane tabbedPane;
	
	/**
	 * Every field is created before buildTabs, because buildTabs places their components.
	 */
	public ItemEditorPanel2(MainFrame controller) {
		super(controller);

		scale = new ScaleField("track.scale.short"); //$NON-NLS-1$
		// Keeps the gauge field's scale in step with whatever scale the user selects.
		scale.addChangeListener(e -> updateScale());
		gauge = GaugeField.create("track.gauge"); //$NON-NLS-1$
		
		// The time factor accepts values from 1 to 120. The two range fields start at their given
		// default clock times.
		timeFactor = IntField.create("time.factor", 1, 120, 1, 1); //$NON-NLS-1$
		rangeStart = TimeField.create("item.range.start", "05:00:00"); //$NON-NLS-1$ //$NON-NLS-2$
		rangeEnd = TimeField.create("item.range.end", "01:00:00"); //$NON-NLS-1$ //$NON-NLS-2$

		// Each flag group is built from its option set and enum class. The car group takes every
		// CarControlOption constant.
		dvSelection = InputGroup.fromSet(ControlOption.all(), ControlOption.class);
		mxSelection = InputGroup.fromSet(TrainControlOption.getOptionList(), TrainControlOption.class);
		cdSelection = InputGroup.fromSet(EnumSet.allOf(CarControlOption.class), CarControlOption.class);
		speedEditor = new BlockSpeedSettings(controller.getStyle());
		commentArea.setWrapping(true, true);
		commentArea.setRows(11);
		tabbedPane = createTabbedPane();
		buildTabs(controller.getContext().getLicense());	
	}
	
	private void updateScale() {
		gauge.setScale(scale.getSelected()); 
	}
	
	/**
	 * The tabs are added in this order: general, options, block speed (only with trains), and
	 * comment last.
	 */
	private void buildTabs(TrainLicense trainConfig) {
		boolean trainCombination = trainConfig.hasTrains();
		final FormBuilder generalBuilder = FormBuilder.createDefault(null);
		generalBuilder.begin();
		generalBuilder.add(scale.getLabel());
		generalBuilder.add(scale.getEditor());
		// The gauge row appears only when the license has trains.
		if (trainCombination) {
			generalBuilder.add(gauge.getLabel());
			generalBuilder.add(gauge.getEditor());
		}
		generalBuilder.addTitle(Messages.get("time")); //$NON-NLS-1$
		generalBuilder.add(timeFactor.getCaption());
		generalBuilder.add(timeFactor.getInput());
		generalBuilder.add(rangeStart.getCaption());
		generalBuilder.add(rangeStart.getInput());
		generalBuilder.add(rangeEnd.getCaption());
		generalBuilder.add(rangeEnd.getInput());
		final FormBuilder dvBuilder = FormBuilder.oneColumn(null);
		dvBuilder.begin();
		dvSelection.addTo(dvBuilder);
		// Train options are listed below the general options, under a train title, only when
		// trains are present.
		if (trainCombination) {
			dvBuilder.addTitle(Messages.get("train")); //$NON-NLS-1$
			mxSelection.addTo(dvBuilder);
		}
		tabbedPane.add(Messages.get("general"), generalBuilder.build()); //$NON-NLS-1$
		tabbedPane.add(Messages.get("item.options"), dvBuilder.build()); //$NON-NLS-1$
		if (trainCombination) {
			final FormBuilder speedBuilder = FormBuilder.createDefault(null);
			speedBuilder.begin();
			speedBuilder.addTitle(Messages.get("train")); //$NON-NLS-1$
			speedEditor.addFieldsTo(speedBuilder);
			tabbedPane.add(Messages.get("block.speed"), speedBuilder.build()); //$NON-NLS-1$
		}
		tabbedPane.addTab(Messages.get("item.comment"), commentArea.getComponent()); //$NON-NLS-1$
		
		getContentPanel().add(tabbedPane, BorderLayout.CENTER);
	}
	
	public Scale getScale() {
		return scale.getSelected();
	}
	
	/**
	 * Sets the scale choice and also hands the same scale to the gauge field, as updateScale does
	 * after a change.
	 */
	public void setScale(Scale limits) {
		scale.setSelected(limits);
		gauge.setScale(limits);
	}
	
	public Gauge getGauge() {
		return gauge.getSelected();
	}
	
	public void setGauge(Gauge gauge) {
		this.gauge.setSelected(gauge);
	}
	
	/**
	 * Combines the factor with the start and end times, both read as seconds.
	 */
	public TimeConfig getTimeRange() {
		return TimeConfig.forFactorAndBounds(timeFactor.getValue(), rangeStart.getSeconds(), rangeEnd.getSeconds());
	}
	
	/**
	 * The reverse of getTimeRange: the factor and both range bounds are written back in seconds.
	 */
	public void setTimeRange(TimeConfig timerange) {
		final DayTimeRange rg = timerange.getRange();
		timeFactor.setValue(timerange.getFactor());
		rangeStart.setSeconds(rg.getStart());
		rangeEnd.setSeconds(rg.getEnd());
	}
	
	public SpeedLimits getBlockSpeed() {
		return speedEditor.getSpeeds();
	}
	
	public void setBlockSpeed(SpeedLimits blockSpeed) {
		speedEditor.setSpeeds(blockSpeed);
	}
	
	/**
	 * Generic getter on InputGroup.
	 */
	public FlagSet getDvSelection() {
		return dvSelection.getValue();
	}
	
	public void setDvSelection(FlagSet selection) {
		dvSelection.setValue(selection);
	}
	
	public FlagSet getMxSelection() {
		return mxSelection.getValue();
	}
	
	public void setMxSelection(FlagSet selection) {
		mxSelection.setValue(selection);
	}
	
	public FlagSet getCdSelection() {
		return cdSelection.getValue();
	}
	
	public void setCdSelection(FlagSet selection) {
		cdSelection.setValue(selection);
	}
	
	public String getComment() {
		return commentArea.getValue();
	}
	
	public void setComment(String comment) {
		commentArea.setValue(comment);
	}

	@Override
	public void restoreState(ConfigElement state) {
		// Restores the tabbed pane from the given element itself, not from a child element.
		ComponentState.restore(tabbedPane, state); 
	}

	@Override
	public void saveState(ConfigElement dest) {
		ComponentState.save(tabbedPane, dest);
	}
}
