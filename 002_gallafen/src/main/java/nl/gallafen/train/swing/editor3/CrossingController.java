/*
 * Edits a crossing condition. One selector chooses a crossing from the track model, limited to the
 * given source, and a state selector lists that crossing's states. A change of crossing goes
 * through updateModel, which points the state selector at the new crossing with no chosen state
 * and then signals a change. State edits notify this controller directly. getPathOption turns the
 * pair into a PathOption, and applyBinding loads one back when its type is CROSSING.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.swing.input.choice.CrossingSelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.table.source.CrossingSource;

/** Controls panel for a crossing condition */
@SuppressWarnings("serial")
final class CrossingController extends ElementConditionController {

    /** Initializes a new instance of the {@link CrossingController} class */
    public CrossingController(EditorContext owner, CrossingSource source) {
        super(owner);
        crossingModel = CrossingSelector.create("crossing", owner.getModels().getTrackModel());
        crossingModel.setSource(source);
        // Routing the selection listener through updateModel re-targets the state control before
        // anyone hears of the change.
        crossingModel.addListener(e -> updateModel());
        crossingDisplay = new AccessoryStateSelector(ElementType.CROSSING);
        crossingDisplay.addListener(this);
    }

    /** Gets the control kind */
    public ComponentType getKind() {
        return ComponentType.CROSSING;
    }

    /** Updates the state control for the selected element */
    void updateModel() {
        // The null state clears any state picked for the previous crossing.
        crossingDisplay.setAccessory((nl.gallafen.train.model.RoutableItem) crossingModel.getSelection(), null);
        notifyChange();
    }

    @Override
    public void layout() {
        final var f = newBuilder();
        f.add(crossingModel.getLabel());
        f.addWide(crossingModel.getControl());
        f.add(crossingDisplay.getLabel());
        f.add(crossingDisplay.getControl()).finish();
    }

    @Override
    public void setEditable(boolean value) {
        crossingModel.setEnabled(value);
        crossingDisplay.setEnabled(value);
    }

    /** Gets accessory with selected crossing state */
    public PathOption getPathOption() {
        final var element = (TrackElement) crossingModel.getSelection();
        final var state = crossingDisplay.getState();
        // The option pairs the selected element, which may be null when nothing is selected, with
        // the display's current state.
        return new PathOption(element, state);
    }

    /** Applies parameters from the specified control value */
    @Override
    public void applyBinding(PathOption cv) {
        // Options of other types are ignored, and the controls keep their values.
        if (cv.getType() == ComponentType.CROSSING) {
            final var crossing = (TwinSwitchable) cv.getElement();
            crossingModel.select(crossing);
            // Passing the stored state makes the display show the saved crossing state instead of
            // none.
            crossingDisplay.setAccessory(crossing, (CrossingState) cv.getState());
        }
    }

    @Override
    public Condition2 currentItem() {
        return getPathOption();
    }

    @Override
    public Object kind() {
        return getKind();
    }

    private final CrossingSelector crossingModel;
    private final AccessoryStateSelector crossingDisplay;
}
