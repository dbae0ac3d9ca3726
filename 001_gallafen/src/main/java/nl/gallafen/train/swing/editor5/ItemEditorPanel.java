package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

import nl.gallafen.swing.field.TextArea;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.TimeField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.CarControlOption;
import nl.gallafen.train.model.LocoFunction;
import nl.gallafen.train.model.Orientation;
import nl.gallafen.train.model.DayTimeRange;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.control.SpeedProfileControl;
import nl.gallafen.train.swing.control.TrackScaleControl;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.track.GaugeType;
import nl.gallafen.train.track.SpeedProfile;
import nl.gallafen.util.Messages;
import nl.gallafen.util.FlagSet;
import nl.gallafen.common.config.ConfigElement;

/**
 * Item editor with general settings for the current item.
 * The panel combines a number of tabs with fields for the
 * properties of a track item.  The individual fields have
 * getters and setters.
 *
 * <p>Some of the fields are only shown when the settings
 * indicate that trains are available.</p>
 *
 * @see AccessoryPanelBase#getTabs
 */
public final class ItemEditorPanel extends AccessoryPanelBase {

    /** The track scale control. */
    private final TrackScaleControl trackScale;

    /** The gauge selector, which depends on the track scale. */
    private final SpeedProfileControl speedProfile;

    /** The time factor field. */
    private final IntField timeFactor;

    /** The field for the range start. */
    private final TimeField rangeStart;

    /** The field for the range end. */
    private final TimeField rangeEnd;

    /** The orientation option. */
    private final InputGroup orientation;

    /** The locomotives function option. */
    private final InputGroup locoFunction;

    /** The control option for cars. */
    private final InputGroup carControl;

    /** Arbitrary comment for the item. */
    private final TextArea comment;

    /** The speed editor. */
    private final BlockSpeedEditor blockSpeedEditor;

    /**
     * Constructs the item editor with default values.
     *
     * @param frame  the application frame
     */
    public ItemEditorPanel(MainFrame frame) {
        super(frame);
        this.comment = new TextArea();
        this.trackScale = new TrackScaleControl("track.scale.short");
        // Keeps the gauge selector in step with the scale selector whenever the scale control
        // reports a change.
        this.trackScale.addChangeListener(e -> syncGauge());
        this.speedProfile = SpeedProfileControl.ofName("track.gauge");
        // The time factor ranges from 1 to 120 in steps of 1, with a default of 1.
        this.timeFactor = IntField.create("time.factor", 1, 120, 1, 1);
        // The default range runs from 05:00:00 to 01:00:00, so the end may lie earlier in the day
        // than the start.
        this.rangeStart = TimeField.create("item.range.start", "05:00:00");
        this.rangeEnd = TimeField.create("item.range.end", "01:00:00");
        this.orientation = InputGroup.fromSet(Orientation.getOptions(), Orientation.class);
        this.locoFunction = InputGroup.fromSet(LocoFunction.getOptions(), LocoFunction.class);
        this.carControl = InputGroup.fromSet(CarControlOption.getOptions(), CarControlOption.class);
        this.blockSpeedEditor = new BlockSpeedEditor(frame);
        comment.setWrapping(true, true);
        comment.setFontSize(11);

        // Tabs are built once, from the settings at construction. Later changes to whether trains
        // are available do not add or remove tabs.
        buildTabs((TrainSettings) frame.getTrainConfig().getSettings());
    }

    /** Propagates the selected track scale to the gauge-dependent {@code SpeedProfileControl}. */
    private void syncGauge() {
        // The cast assumes the scale control holds only Gauge values.
        speedProfile.setGauge((Gauge) trackScale.getSelected());
    }

    private void buildTabs(TrainSettings settings) {
        // Without trains, the speed profile selector, the train options and the block speed tab
        // are left out. Their fields still exist, and their getters and setters still work.
        final boolean hasTrain = settings.hasTracks();
        final LayoutBuilder layout = LayoutBuilder.forColumn(null);
        layout.begin();
        layout.add(trackScale.getLabel());
        layout.add(trackScale.getComponent());
        if (hasTrain) {
            layout.add(speedProfile.getLabel());
            layout.add(speedProfile.getComponent());
        }

        layout.add(Messages.getString("time"));
        layout.add(timeFactor.getLabel());
        layout.add(timeFactor.getComponent());
        layout.add(rangeStart.getLabel());
        layout.add(rangeStart.getInputComponent());
        layout.add(rangeEnd.getLabel());
        layout.add(rangeEnd.getInputComponent());

        final LayoutBuilder interfaceLayout = LayoutBuilder.forRow(null);
        interfaceLayout.begin();
        orientation.addAllToGrid(interfaceLayout);
        if (hasTrain) {
            interfaceLayout.add(Messages.getString("train"));
            locoFunction.addAllToGrid(interfaceLayout);
        }
        if (settings.hasCars()) {
            interfaceLayout.add(Messages.getString("car"));
            carControl.addAllToGrid(interfaceLayout);
        }

        // Tab order is general, options, block speed (only with trains), then comment.
        final JTabbedPane tabs = getTabs();
        tabs.add(Messages.getString("general"), layout.build());
        tabs.add(Messages.getString("item.options"), interfaceLayout.build());
        if (hasTrain) {
            LayoutBuilder speedLayout = LayoutBuilder.forColumn(null);
            speedLayout.begin();
            speedLayout.add(Messages.getString("train"));
            blockSpeedEditor.addTo(speedLayout);
            tabs.add(Messages.getString("block.speed"), speedLayout.build());
        }
        tabs.addTab(Messages.getString("item.comment"), comment.getComponent());

        getPanel().add(tabs, BorderLayout.CENTER);
    }

    /**
     * Retrieves the selected track scale.
     *
     * @return  the track scale
     */
    public Gauge getGauge() {
        return (Gauge) trackScale.getSelected();
    }

    /**
     * Sets the track scale and updates the gauge selector.
     *
     * @param gauge  the gauge
     */
    public void setGauge(Gauge gauge) {
        // The gauge selector is updated directly as well, so it matches even if setSelected fires
        // no change event.
        trackScale.setSelected(gauge);
        speedProfile.setGauge(gauge);
    }

    /**
     * Retrieves the selected gauge type.
     *
     * @return  the gauge type
     */
    public GaugeType getGaugeType() {
        return (GaugeType) speedProfile.getSelected();
    }

    /**
     * Sets the gauge type.
     *
     * @param type  the gauge type
     */
    public void setGaugeType(GaugeType type) {
        speedProfile.setSelected(type);
    }

    /**
     * Retrieves the time settings.
     *
     * @return  the time settings
     */
    public TimeConfig getTimeSettings() {
        // The range is passed in seconds, for example 05:00:00 as 18000.
        return TimeConfig.forFactorAndBounds(timeFactor.getValue(), rangeStart.getSeconds(), rangeEnd.getSeconds());
    }

    /**
     * Sets the time settings.
     *
     * @param settings  the time settings
     */
    public void setTimeSettings(TimeConfig settings) {
        // settings must be non-null and carry a range. The factor is set before the start and end.
        final DayTimeRange range = settings.getRange();
        timeFactor.setValue(settings.getFactor());
        rangeStart.setSeconds(range.getStart());
        rangeEnd.setSeconds(range.getEnd());
    }

    /**
     * Retrieves the speed profile.
     *
     * @return  the speed profile
     */
    public SpeedProfile getSpeedProfile() {
        return blockSpeedEditor.getSpeedProfile();
    }

    /**
     * Sets the speed profile.
     *
     * @param profile the speed profile
     */
    public void setSpeedProfile(SpeedProfile profile) {
        blockSpeedEditor.setSpeedProfile(profile);
    }

    /**
     * Obtains the selected orientation option.
     *
     * @return  the orientation
     */
    public FlagSet getOrientation() {
        return orientation.getValue();
    }

    /**
     * Sets the orientation option.
     *
     * @param orientation  the orientation
     */
    public void setOrientation(FlagSet orientation) {
        this.orientation.setValue(orientation);
    }

    /**
     * Obtains the locomotive function option.
     *
     * @return  the function
     */
    public FlagSet getLocoFunction() {
        return locoFunction.getValue();
    }

    /**
     * Sets the locomotive function option.
     *
     * @param function  the function
     */
    public void setLocoFunction(FlagSet function) {
        locoFunction.setValue(function);
    }

    /**
     * Obtains the car control option for the item.
     *
     * @return  the option
     */
    public FlagSet getCarControl() {
        return carControl.getValue();
    }

    /**
     * Sets the car control option.
     *
     * @param option  the option
     */
    public void setCarControl(FlagSet option) {
        carControl.setValue(option);
    }

    /**
     * Obtains the comment for the item.
     *
     * @return  the comment
     */
    public String getComment() {
        // The cast assumes the text area holds a String; a null value is returned as null.
        return (String) comment.getValue();
    }

    /**
     * Sets the comment.
     *
     * @param comment  the comment
     */
    public void setComment(String comment) {
        this.comment.setValue(comment);
    }

    @Override
    public void loadState(ConfigElement e) {}

    @Override
    public void saveState(ConfigElement e) {}

}  // class ItemEditorPanel
