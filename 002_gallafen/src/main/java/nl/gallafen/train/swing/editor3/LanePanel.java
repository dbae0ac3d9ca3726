/*
 * Form for the settings of one track side: three length fields, a road signal choice, a
 * first-sight checkbox, a speed table and an item table, all placed by buildLayout from the
 * constructor. snapshot reads the controls into a LaneSideInfo, and applySnapshot(LaneSideInfo)
 * writes one back, so the side's values live in the widgets themselves. listenTo passes edits on
 * to a caller's listeners, and load and save keep the speed table's settings. Clicking the lane
 * label hands control to the LaneEditor.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.file.CheckField;
import nl.gallafen.swing.file.NumberField;
import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.swing.format.SpeedFormat;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.LaneSpeeds;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.swing.editing.sets.SelectionSet;
import nl.gallafen.train.swing.field.choice.ChoiceField;
import nl.gallafen.train.swing.model.list.SignalModel;
import nl.gallafen.util.Messages;
import nl.gallafen.util.settings.SettingsAware;
import nl.gallafen.common.config.ConfigElement;

public final class LanePanel extends BasePanel implements SettingsAware {
    private final NumberField blinkPositions;
    private final NumberField stopPositions;
    private final NumberField switchPositions;
    private final ChoiceField roadSignal;
    private final CheckField firstSight;
    private final SpeedTablePanel speedTable;
    private final JLabel label = new JLabel();
    private final ItemTablePanel2 options;
    private final TrackSide lane;
    private final LaneEditor editor;
    /**
     * Set by activate and never set back to false in this class; clear leaves it as it is.
     */
    private boolean activated;

    public LanePanel(LaneVisitor laneVisitor, EditorContext context, TrackSide trackSide, LaneEditor laneEditor) {
        this.lane = trackSide;
        this.editor = laneEditor;

        SpeedFormat speedFormat = context.getSpeedFormat();
        LengthFormat lengthFormat = context.getLengthFormat();
        // The three length fields take their start values from the default side info, and each
        // accepts -1000 to 1000 in steps of 1.
        LaneSideInfo laneSideInfo = LaneSideInfo.DEFAULT;

        this.speedTable = new SpeedTablePanel(lengthFormat, speedFormat);
        this.blinkPositions = NumberField.create(
                "lane.positions.blink",
                -1000,
                1000,
                1f,
                laneSideInfo.getSideOffset(),
                lengthFormat);
        this.stopPositions = NumberField.create(
                "lane.positions.stop",
                -1000,
                1000,
                1f,
                laneSideInfo.getMinOffset(),
                lengthFormat);
        this.switchPositions = NumberField.create(
                "lane.positions.switch",
                -1000,
                1000,
                1f,
                laneSideInfo.getMaxOffset(),
                lengthFormat);
        this.firstSight = CheckField.create(false, "lane.turnout.branch.first.sight");
        // Offers the context's signal model until setSelectionSet, setSignal or detach replaces
        // it.
        this.roadSignal = ChoiceField.create("signal.type.road", context.getSignalModel());
        this.options = new ItemTablePanel2(true);
        // Runs last, so every control it places already exists.
        buildLayout();
    }

    public void refresh() {
        this.options.refresh();
    }

    /**
     * The road signals this side offers are those of the given set, which follows the layout
     * until {@link #detach()}.
     */
    public void setSelectionSet(SelectionSet selectionSet) {
        this.roadSignal.setSignalModel(selectionSet);
    }

    /**
     * Lets go of the set given to {@link #setSelectionSet(SelectionSet)}: no road signal is
     * offered any more.
     */
    public void detach() {
        this.roadSignal.setSignalModel(new SignalModel());
    }

    public boolean isActivated() {
        return this.activated;
    }

    final void activate() {
        this.activated = true;
        // Notifies change listeners, including one added through listenTo, that the side became
        // active.
        fireStateChanged();
    }

    public TrackSide getLane() {
        return this.lane;
    }

    protected void buildLayout() {
        this.label.setText(Messages.get("lane"));

        FormBuilder builder = FormBuilder.twoColumns(getContentPanel());
        builder.begin();

        // A blank label spans both columns before the first field row; the first-sight checkbox
        // below spans both columns as well.
        builder.add(new JLabel(), 2);
        builder.add(this.blinkPositions.getLabel());
        builder.add(this.blinkPositions.getInputComponent());
        builder.add(this.roadSignal.getLabel());
        builder.add(this.roadSignal.getInputComponent());
        builder.add(this.stopPositions.getLabel());
        builder.add(this.stopPositions.getInputComponent());
        builder.add(this.firstSight.getComponent(), 2);
        builder.add(this.switchPositions.getLabel());
        builder.add(this.switchPositions.getInputComponent());
        builder.addLabel(Messages.get("lane.speed"));
        builder.addFilled(this.speedTable.getRootComponent());
        // addLabel returns the label it created, so the click handler can be attached after the
        // options table is placed.
        JComponent laneLabel = builder.addLabel(Messages.get("lane"));
        builder.addLast(this.options.getRootComponent());
        laneLabel.addMouseListener(new ClickListener((Consumer<MouseEvent>) mouseEvent -> {
            getEditor().editLane();
        }));
    }

    LaneEditor getEditor() {
        return this.editor;
    }

    public void setSignal(SignalModel signalModel) {
        this.roadSignal.setSignalModel(signalModel);
    }

    /**
     * Resets every field and empties both tables; the activated flag and the current signal model
     * stay as they are.
     */
    public void clear() {
        this.blinkPositions.reset();
        this.stopPositions.reset();
        this.switchPositions.reset();
        this.firstSight.reset();
        this.roadSignal.reset();
        this.speedTable.clearPositions();
        this.options.clearItems();
    }

    public void setControlsEnabled(boolean enabled) {
        this.blinkPositions.setEnabled(enabled);
        this.stopPositions.setEnabled(enabled);
        this.switchPositions.setEnabled(enabled);
        this.roadSignal.setEnabled(enabled);
        this.firstSight.setEnabled(enabled);
        this.speedTable.setControlsEnabled(enabled);
        this.label.setEnabled(enabled);
        this.options.setEnabled(enabled);
    }

    /**
     * Swaps the road selection and the selected item with another panel. Each current value is
     * held in a local first, because reading it after setRoad or setOption would return the value
     * just copied in.
     */
    public void applySnapshot(LanePanel lanePanel) {
        Locomotive3 occupant = getRoad();
        setRoad(lanePanel.getRoad());
        lanePanel.setRoad(occupant);

        Node option = getOption();
        setOption(lanePanel.getOption());
        lanePanel.setOption(option);
    }

    /**
     * getRoad casts the choice's selection back to Locomotive3.
     */
    public void setRoad(Locomotive3 locomotive3) {
        this.roadSignal.setSelected(locomotive3);
    }

    public Locomotive3 getRoad() {
        return (Locomotive3) this.roadSignal.getSelected();
    }

    public boolean isFirstSight() {
        return this.firstSight.isSelected();
    }

    public LaneSpeeds getSpeeds() {
        return this.speedTable.buildSpeeds();
    }

    public Node getOption() {
        return this.options.getSelected();
    }

    public void setOption(Node position) {
        this.options.setSelected(position);
    }

    public void addOption(Node position) {
        this.options.selectIfChanged(position);
    }

    /**
     * Builds a new LaneSideInfo from the current widget values; the speeds come from buildSpeeds,
     * which leaves out unusable points.
     */
    public LaneSideInfo snapshot() {
        return new LaneSideInfo(
                this.blinkPositions.getValue(),
                this.stopPositions.getValue(),
                this.switchPositions.getValue(),
                getRoad(),
                isFirstSight(),
                getSpeeds(),
                getOption());
    }

    /**
     * Writes each value back in the mapping that snapshot reads: sideOffset to the blink field,
     * minOffset to stop, maxOffset to switch, isReversed to first sight, occupant to the road
     * choice and node to the selected item.
     */
    public void applySnapshot(LaneSideInfo laneSideInfo) {
        this.blinkPositions.setValue(laneSideInfo.getSideOffset());
        this.stopPositions.setValue(laneSideInfo.getMinOffset());
        this.switchPositions.setValue(laneSideInfo.getMaxOffset());
        this.firstSight.setSelected(laneSideInfo.isReversed());
        setRoad(laneSideInfo.getOccupant());
        this.speedTable.setSpeeds(laneSideInfo.getLaneSpeeds());
        setOption(laneSideInfo.getNode());
    }

    /**
     * The three length fields and the checkbox report through the ValueListener. The panel itself,
     * the road choice, the speed table and the item table report through the ChangeListener. Speed
     * row edits reach that listener because SpeedTablePanel passes on its model's changes.
     */
    public void listenTo(ChangeListener changeListener, ValueListener valueListener) {
        addChangeListener(changeListener);
        this.blinkPositions.addListener(valueListener);
        this.stopPositions.addListener(valueListener);
        this.switchPositions.addListener(valueListener);
        this.firstSight.addListener(valueListener);
        this.roadSignal.addChangeListener(changeListener);
        this.speedTable.addChangeListener(changeListener);
        this.options.addChangeListener(changeListener);
    }

    /**
     * Only the speed table has stored settings; both load and save pass the node straight to it.
     */
    @Override
    public void load(ConfigElement node) {
        this.speedTable.load(node);
    }

    @Override
    public void save(ConfigElement node) {
        this.speedTable.save(node);
    }
}
