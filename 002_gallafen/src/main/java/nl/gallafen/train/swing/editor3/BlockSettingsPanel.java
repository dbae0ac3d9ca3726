/*
 * Edits the settings of one side of a block and converts between those inputs and
 * BlockSideSettings. A side mode chooser switches between a classic layout, with entry, brake and
 * stop feedbacks, shifts and a length margin, and a positions layout, with clearance, brake and
 * stop positions and platform inputs. refreshEnabledState shows only the inputs of the current
 * mode, while signals, options and the feedback position table stay in both. applySideInfo loads a
 * settings object into the inputs, buildSideInfo reads them back into a new one, and addListeners
 * forwards input changes to the caller's change or edit listener.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.event.edit.EditListener;
import nl.gallafen.swing.file.CheckInput;
import nl.gallafen.swing.file.ChoiceInput;
import nl.gallafen.swing.file.FloatField;
import nl.gallafen.swing.file.SpinnerInput;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.BlockOption2;
import nl.gallafen.train.model.BlockSideSettings;
import nl.gallafen.train.model.Countable;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.SideKey;
import nl.gallafen.train.model.SideMode;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.feedback.FeedbackSettings;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.input.choosers.FeedbackChooser;
import nl.gallafen.train.swing.input.choosers.SignalChooser;
import nl.gallafen.train.swing.items.models.FeedbackListModel;
import nl.gallafen.train.swing.lists.models.SignalListModel;
import nl.gallafen.util.Messages;
import nl.gallafen.util.FlagSet;

public final class BlockSettingsPanel extends BasePanel {
    /**
     * Inputs from lengthMargin through stopShift belong to the classic mode; releaseFeedback,
     * clearance, brakePosition and stopPosition belong to the positions mode, as
     * refreshEnabledState shows.
     */
    private final FloatField lengthMargin;
    private final FeedbackChooser entryFeedback;
    private final CheckInput entryRelease;
    private final FeedbackChooser brakeFeedback;
    private final SpinnerInput brakeShift;
    private final FeedbackChooser stopFeedback;
    private final SpinnerInput stopShift;
    private final CheckInput releaseFeedback;
    private final SpinnerInput clearance;
    private final SpinnerInput brakePosition;
    private final SpinnerInput stopPosition;
    /**
     * warningSignal and blockWarningSignal are created with the same label key; they differ only
     * by the section they are laid out in, signal or block.
     */
    private final SignalChooser warningSignal;
    private final SignalChooser shuntSignal;
    private final SignalChooser homeSignal;
    private final SignalChooser blockWarningSignal;
    private final JLabel titleLabel;
    private final PositionTablePanel positionTable;
    private final PlatformInputs platformInputs;
    private final InputGroup optionGroup;
    private final TrackSide side;
    private final BlockOwner owner;
    /**
     * Set by markReleased and read through isReleased; nothing in this class sets it back to
     * false.
     */
    private boolean released;
    /**
     * Gates the platform inputs together with positions mode, since they show only when both hold;
     * setAllEnabled does not change it.
     */
    private boolean enabledFlag;
    private final ChoiceInput sideMode;
    /**
     * Header of the feedback section; assigned in buildUi and visible only in classic mode.
     */
    private JComponent settingsComponent;

    public BlockSettingsPanel(EditorContext editorContext, MainFrame context, TrackSide side, BlockOwner owner) {
        super();
        titleLabel = new JLabel();
        EnumFormatter unit = context.getRenderer();
        TrackInfoFormatter trackFormatter = context.getTrackFormatter();
        this.side = side;
        this.owner = owner;
        // The chooser offers only positions and classic, with positions as the initial value.
        sideMode = ChoiceInput.create("block.side.mode", SideMode.POSITIONS,
            new SideMode[]{SideMode.POSITIONS, SideMode.CLASSIC});
        releaseFeedback = CheckInput.create(false, "block.feedback.release");
        lengthMargin = FloatField.create("block.length.margin", 0.0f, 100.0f, 1.0f, 10.0f, unit,
            Float.NaN);
        entryFeedback = FeedbackChooser.create("feedback.entry", trackFormatter);
        brakeFeedback = FeedbackChooser.create("feedback.brake", trackFormatter);
        entryRelease = CheckInput.create(false, "feedback.entry.release");
        brakeShift = SpinnerInput.create("feedback.brake.shift", 0, 1000, 0.5f, 0, unit);
        stopFeedback = FeedbackChooser.create("feedback.stop", trackFormatter);
        stopShift = SpinnerInput.create("feedback.stop.shift", 0, 1000, 0.5f, 0, unit);
        clearance = SpinnerInput.create("block.positions.clearance", 0.0f, 1000.0f, 1.0f, 0,
                unit);
        brakePosition = SpinnerInput.create("block.positions.brake", -1000.0f, 1000.0f,
            1.0f, 0, unit);
        stopPosition = SpinnerInput.create("block.positions.stop", -1000.0f, 1000.0f, 1.0f,
                0, unit);
        SignalInfoFormatter signalFormatter = context.getSignalFormatter();
        warningSignal = SignalChooser.create("signal.type.warning", signalFormatter);
        shuntSignal = SignalChooser.create("signal.type.shunt", signalFormatter);
        homeSignal = SignalChooser.create("signal.type.home", signalFormatter);
        blockWarningSignal = SignalChooser.create("signal.type.warning", signalFormatter);
        positionTable = new PositionTablePanel(false);
        platformInputs = new PlatformInputs(unit);
        // One input group covers all block options: buildUi places NOSTOP beside the release check
        // box and CRITICAL and COUPLED in the block section, and the group's value is read and
        // written as one FlagSet.
        optionGroup = InputGroup.fromSet(BlockOption2.getLookup(), BlockOption2.class);
        // buildUi runs last because it lays out every input created above and calls
        // refreshEnabledState, which reads the side mode chooser.
        this.buildUi();
    }

    public void releaseTimer() {
        // Passes on to the position table; the released flag of this panel is set separately by
        // markReleased.
        positionTable.release();
    }

    public boolean isReleased() {
        return released;
    }

    final void markReleased() {
        // The state change reaches change listeners registered on this panel, including the one
        // added through addListeners.
        released = true;
        fireStateChanged();
    }

    public TrackSide getSide() {
        return side;
    }

    protected void buildUi() {
        // A user's mode change first updates which inputs are visible, then fires this panel's
        // state change; since addListeners registers nothing on the chooser itself, this is how a
        // mode switch reaches the caller.
        sideMode.addSelectionListener(event -> {
            refreshEnabledState();
            fireStateChanged();
        });

        titleLabel.setText(Messages.get("block"));
        FormBuilder builder = FormBuilder.forPanel(getContentPanel());
        builder.newRow();
        builder.add(sideMode.getLabel());
        builder.add(sideMode.getComponent());
        builder.add(lengthMargin.getLabel());
        builder.add(lengthMargin.getComponent());

        // addSection returns the section header, kept so refreshEnabledState can hide the whole
        // feedback section in positions mode and so a mouse listener can be attached to it.
        settingsComponent = builder.addSection(Messages.get("feedback"));
        builder.add(entryFeedback.getLabel());
        builder.add(entryFeedback.getComponent());
        builder.addWide(entryRelease.getComponent());
        builder.add(brakeFeedback.getLabel());
        builder.add(brakeFeedback.getComponent());
        builder.add(brakeShift.getLabel());
        builder.add(brakeShift.getComponent());
        builder.add(stopFeedback.getLabel());
        builder.add(stopFeedback.getComponent());
        builder.add(stopShift.getLabel());
        builder.add(stopShift.getComponent());

        // The release check box and the NOSTOP option share one row spread by glue; both show only
        // in positions mode.
        Box box = Box.createHorizontalBox();
        box.add(releaseFeedback.getComponent());
        box.add(Box.createHorizontalGlue());
        optionGroup.addTo(BlockOption2.NOSTOP, box);
        box.add(Box.createHorizontalGlue());
        builder.addSpanning(box, 2);
        builder.add(clearance.getLabel());
        builder.add(clearance.getComponent());
        JComponent signalComponent = builder.addSection(Messages.get("signal"));
        builder.add(warningSignal.getLabel());
        builder.add(warningSignal.getComponent());
        builder.add(brakePosition.getLabel());
        builder.add(brakePosition.getComponent());
        builder.add(shuntSignal.getLabel());
        builder.add(shuntSignal.getComponent());
        builder.nextLine();
        builder.add(homeSignal.getLabel());
        builder.add(homeSignal.getComponent());
        builder.add(stopPosition.getLabel());
        builder.add(stopPosition.getComponent());

        JComponent blockComponent = builder.addSection(Messages.get("block"));
        builder.add(blockWarningSignal.getLabel());
        builder.add(blockWarningSignal.getComponent());
        optionGroup.layoutTo(BlockOption2.CRITICAL, builder);
        optionGroup.layoutTo(BlockOption2.COUPLED, builder);
        builder.addLast(positionTable.getComponent());
        builder.nextLine();
        // The platform section header is handed to the platform inputs before they lay themselves
        // out, and their panel is then added across the full width.
        platformInputs.setComponent(builder.addSection(Messages.get("block.positions.platform")));
        platformInputs.layoutInputs();
        builder.addWide(platformInputs.getPanel());
        // Visibility is set before the header listeners are attached, so the form first appears
        // matching the initial positions mode.
        this.refreshEnabledState();
        settingsComponent.addMouseListener(new FeedbackHeaderMouseListener(this));
        signalComponent.addMouseListener(new SignalHeaderMouseListener(this));
        blockComponent.addMouseListener(new BlockHeaderMouseListener(this));
    }

    /**
     * In classic mode the feedback section, margin, feedbacks and shifts show, while release
     * feedback, NOSTOP, clearance, positions and platform inputs hide; in positions mode it is the
     * other way round, and a mode that is neither hides both groups.
     */
    private void refreshEnabledState() {
        SideMode mode = this.getSideMode();
        boolean positions = mode.isPositions();
        boolean classic = mode.isClassic();
        // settingsComponent is only assigned inside buildUi, so a call before that point skips the
        // header.
        if(settingsComponent != null) {
            settingsComponent.setVisible(classic);
        }
        lengthMargin.setVisible(classic);
        entryFeedback.setVisible(classic);
        entryRelease.setVisible(classic);
        brakeFeedback.setVisible(classic);
        brakeShift.setVisible(classic);
        stopFeedback.setVisible(classic);
        stopShift.setVisible(classic);
        releaseFeedback.setVisible(positions);
        optionGroup.setVisible(BlockOption2.NOSTOP, positions);
        clearance.setVisible(positions);
        brakePosition.setVisible(positions);
        stopPosition.setVisible(positions);
        // Positions mode with enabledFlag false still hides the platform inputs; both must be true
        // for them to show.
        platformInputs.setInputsVisible(positions && enabledFlag);
    }

    BlockOwner getOwner() {
        return owner;
    }

    public void setEnabledFlag(boolean enabled) {
        // The flag acts only through refreshEnabledState, so visibility is recomputed at once.
        enabledFlag = enabled;
        this.refreshEnabledState();
    }

    public void setLengthMargin(float value) {
        // Changes the default of the margin field, not its current value; setLengthMarginValue
        // sets the value.
        lengthMargin.setDefaultValue(value);
    }

    public void setListModels(FeedbackListModel feedbackModel, SignalListModel signalModel) {
        // The three feedback choosers share one model and the four signal choosers another, so
        // each group picks from the same list.
        entryFeedback.setModel(feedbackModel);
        brakeFeedback.setModel(feedbackModel);
        stopFeedback.setModel(feedbackModel);
        warningSignal.setModel(signalModel);
        shuntSignal.setModel(signalModel);
        homeSignal.setModel(signalModel);
        blockWarningSignal.setModel(signalModel);
    }

    public void setPositions(float clearanceValue, float brakeValue, float stopValue) {
        clearance.setValue(clearanceValue);
        brakePosition.setValue(brakeValue);
        stopPosition.setValue(stopValue);
    }

    public void applySideInfo(BlockSideSettings settings) {
        // The mode is set first so visibility matches before values are filled. A mode that is
        // neither classic nor positions leaves the mode-specific inputs as they were, while
        // signals, feedback settings, platform and options are loaded in every mode.
        SideMode mode = settings.getMode();
        this.setSideMode(mode);
        if(mode.isPositions() == false) {
            if(mode.isClassic() != false) {
                this.setLengthMarginValue(settings.getLengthMargin());
                this.setEntryRelease(settings.isRelease());
                this.setEntryFeedback(settings.getEntryFeedback());
                this.setBrakeFeedback(settings.getBrakeFeedback());
                this.setBrakeShift(settings.getBrakeShift());
                this.setStopFeedback(settings.getStopFeedback());
                this.setStopShift(settings.getStopShift());
                // The positions inputs are reset so no stale values remain from a previous
                // positions side.
                this.resetPositions();
            }
        }
        else {
            // The same isRelease value fills entryRelease in classic mode and releaseFeedback
            // here, with the classic feedback inputs reset.
            this.setReleaseFeedback(settings.isRelease());
            this.resetFeedbacks();
            this.setPositions(settings.getClearance(), settings.getBrakePosition(), settings.getStopPosition());
        }

        this.setWarningSignal(settings.getWarningSignal());
        this.setShuntSignal(settings.getShuntSignal());
        this.setHomeSignal(settings.getHomeSignal());
        this.setBlockWarningSignal(settings.getBlockWarningSignal());
        this.setFeedbackSettings(settings.getFeedbackSettings());
        this.setPlatform(settings.getPlatform());
        this.setOptions(settings.getOptions());
    }

    public void setOptions(FlagSet options) {
        optionGroup.setValue(options);
    }

    public void setPlatform(Platform platform) {
        platformInputs.setPlatform(platform);
    }

    public void setFeedbackSettings(FeedbackSettings settings) {
        positionTable.setValue(settings);
    }

    public void removeFeedbackSettings(FeedbackSettings settings) {
        positionTable.removeValue(settings);
    }

    public BlockSideSettings buildSideInfo(SideKey key) {
        // Only the current mode's inputs go into the result: positions takes the release flag,
        // positions, signals, options and platform; classic takes feedbacks, margin and shifts in
        // place of positions and platform.
        SideMode sideMode = this.getSideMode();
        FeedbackSettings settings = this.getFeedbackSettings();
        // Returns before any signal or option is read, so the none mode keeps just the key and the
        // position table's feedback settings.
        if(sideMode.isNone()) {
            return BlockSideSettings.createNone(key, settings);
        }

        Signal warningSignal = this.getWarningSignal();
        Signal shuntSignal = this.getShuntSignal();
        Signal homeSignal = this.getHomeSignal();
        Signal blockWarningSignal = this.getBlockWarningSignal();
        FlagSet options = this.getOptions();
        if(sideMode.isPositions()) {
            return BlockSideSettings.createPositions(this.isReleaseFeedback(), this.getClearance(), this.getBrakePosition(), this.getStopPosition(), warningSignal, shuntSignal, homeSignal, blockWarningSignal, options, this.getPlatformType(), key, settings);
        }

        // Any mode that is neither none nor positions builds classic settings.
        return BlockSideSettings.createClassic(this.isEntryRelease(), this.getEntryFeedback(), this.getBrakeFeedback(), this.getStopFeedback(), this.getLengthMargin(), this.getBrakeShift(), this.getStopShift(), warningSignal, shuntSignal, homeSignal, blockWarningSignal, options, key, settings);
    }

    public void addListeners(ChangeListener listener, EditListener editListener) {
        // Choosers, the margin, platform inputs, options and position table report to the change
        // listener; check boxes and spinners report to the edit listener. The side mode chooser
        // has no listener of its own and is heard through this panel's state change.
        this.addChangeListener(listener);
        entryFeedback.addChangeListener(listener);
        entryRelease.addEditListener(editListener);
        brakeFeedback.addChangeListener(listener);
        brakeShift.addEditListener(editListener);
        stopFeedback.addChangeListener(listener);
        stopShift.addEditListener(editListener);
        warningSignal.addChangeListener(listener);
        shuntSignal.addChangeListener(listener);
        homeSignal.addChangeListener(listener);
        blockWarningSignal.addChangeListener(listener);
        lengthMargin.addChangeListener(listener);
        releaseFeedback.addEditListener(editListener);
        clearance.addEditListener(editListener);
        brakePosition.addEditListener(editListener);
        stopPosition.addEditListener(editListener);
        platformInputs.addChangeListener(listener);
        optionGroup.addChangeListener(listener);
        positionTable.addChangeListener(listener);
    }

    public void reset() {
        // Every input goes back to its default; refreshEnabledState runs last so visibility
        // follows the reset mode.
        sideMode.reset();
        lengthMargin.reset();
        releaseFeedback.reset();
        this.resetFeedbacks();
        this.resetPositions();
        warningSignal.reset();
        shuntSignal.reset();
        homeSignal.reset();
        blockWarningSignal.reset();
        positionTable.reset();
        platformInputs.resetAll();
        optionGroup.reset();
        this.refreshEnabledState();
    }

    public void setAllEnabled(boolean enabled) {
        // Covers every input and the title label, but leaves enabledFlag and so the visibility of
        // the platform inputs unchanged.
        entryFeedback.setEnabled(enabled);
        entryRelease.setEnabled(enabled);
        brakeFeedback.setEnabled(enabled);
        brakeShift.setEnabled(enabled);
        stopFeedback.setEnabled(enabled);
        stopShift.setEnabled(enabled);
        warningSignal.setEnabled(enabled);
        shuntSignal.setEnabled(enabled);
        homeSignal.setEnabled(enabled);
        blockWarningSignal.setEnabled(enabled);
        lengthMargin.setEnabled(enabled);
        sideMode.setEnabled(enabled);
        releaseFeedback.setEnabled(enabled);
        clearance.setEnabled(enabled);
        brakePosition.setEnabled(enabled);
        stopPosition.setEnabled(enabled);
        titleLabel.setEnabled(enabled);
        positionTable.setEnabled(enabled);
        platformInputs.setInputsEnabled(enabled);
        optionGroup.setEnabled(enabled);
    }

    public int getPriority() {
        return 3;
    }

    public void collectGroups(Collection groups) {
        // Adds each non-null feedback at most once and skips any the collection already holds;
        // with entry A, no brake feedback and stop A, an empty collection ends up holding just A.
        Feedback entryGroup = this.getEntryFeedback();
        if(entryGroup != null && groups.contains(entryGroup) == false) {
            groups.add(entryGroup);
        }

        Feedback brakeGroup = this.getBrakeFeedback();
        if(brakeGroup != null && groups.contains(brakeGroup) == false) {
            groups.add(brakeGroup);
        }

        Feedback stopGroup = this.getStopFeedback();
        if(stopGroup != null && groups.contains(stopGroup) == false) {
            groups.add(stopGroup);
        }
    }

    public SideMode getSideMode() {
        return (SideMode) sideMode.getValue();
    }

    public void setSideMode(SideMode mode) {
        // Acts only when the mode differs and refreshes visibility itself; this method fires no
        // state change of its own.
        if(this.getSideMode() != mode) {
            sideMode.setValue(mode);
            refreshEnabledState();
        }
    }

    public boolean isPositionsMode() {
        return this.getSideMode().isPositions();
    }

    public void setPositionsMode() {
        // Same as setSideMode with the positions mode.
        if(!this.getSideMode().isPositions()) {
            sideMode.setValue(SideMode.POSITIONS);
            refreshEnabledState();
        }
    }

    public float getLengthMargin() {
        return lengthMargin.getValue();
    }

    public void setLengthMarginValue(float value) {
        lengthMargin.setValue(value);
    }

    public Feedback getEntryFeedback() {
        return ((Feedback)entryFeedback.getSelected());
    }

    public void setEntryFeedback(Feedback value) {
        entryFeedback.setSelected(value);
    }

    public boolean isEntryRelease() {
        return entryRelease.isSelected();
    }

    public void setEntryRelease(boolean value) {
        entryRelease.setSelected(value);
    }

    public Feedback getBrakeFeedback() {
        return ((Feedback)brakeFeedback.getSelected());
    }

    public void setBrakeFeedback(Feedback value) {
        brakeFeedback.setSelected(value);
    }

    public float getBrakeShift() {
        return brakeShift.getValue();
    }

    public void setBrakeShift(float value) {
        brakeShift.setValue(value);
    }

    public Feedback getStopFeedback() {
        return ((Feedback)stopFeedback.getSelected());
    }

    public void setStopFeedback(Feedback value) {
        stopFeedback.setSelected(value);
    }

    public float getStopShift() {
        return stopShift.getValue();
    }

    public void setStopShift(float value) {
        stopShift.setValue(value);
    }

    public void resetFeedbacks() {
        entryFeedback.reset();
        entryRelease.reset();
        brakeFeedback.reset();
        brakeShift.reset();
        stopFeedback.reset();
        stopShift.reset();
    }

    public void setWarningSignal(Signal value) {
        warningSignal.setSelected(value);
    }

    public Signal getWarningSignal() {
        return ((Signal)warningSignal.getSelected());
    }

    public void setShuntSignal(Signal value) {
        shuntSignal.setSelected(value);
    }

    public Signal getShuntSignal() {
        return ((Signal)shuntSignal.getSelected());
    }

    public void setHomeSignal(Signal value) {
        homeSignal.setSelected(value);
    }

    public Signal getHomeSignal() {
        return ((Signal)homeSignal.getSelected());
    }

    public void setBlockWarningSignal(Signal value) {
        blockWarningSignal.setSelected(value);
    }

    public Signal getBlockWarningSignal() {
        return ((Signal)blockWarningSignal.getSelected());
    }

    public boolean isReleaseFeedback() {
        return releaseFeedback.isSelected();
    }

    public void setReleaseFeedback(boolean value) {
        releaseFeedback.setSelected(value);
    }

    private float getClearance() {
        return clearance.getValue();
    }

    private float getBrakePosition() {
        return brakePosition.getValue();
    }

    private float getStopPosition() {
        return stopPosition.getValue();
    }

    public void resetPositions() {
        clearance.reset();
        brakePosition.reset();
        stopPosition.reset();
    }

    private Platform getPlatformType() {
        // Platform.NONE marks a side whose platform inputs hold no platform.
        return !platformInputs.hasPlatform() ? Platform.NONE : platformInputs.getPlatform();
    }

    public FlagSet getOptions() {
        return optionGroup.getValue();
    }

    public FeedbackSettings getFeedbackSettings() {
        // The position table value is shared by all modes and goes into every BlockSideSettings
        // that buildSideInfo builds.
        return positionTable.getValue();
    }
}
