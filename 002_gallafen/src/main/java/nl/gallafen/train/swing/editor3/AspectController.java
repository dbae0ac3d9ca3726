/*
 * Edits an aspect condition. One selector picks an aspect element from the track model, limited to
 * the given source, and a state selector offers that element's states. Choosing an element goes
 * through updateModel, which points the state selector at the new element with no preset state and
 * then signals a change. State edits notify this controller directly. currentItem reads both
 * controls into a PathOption, and applyBinding writes one back when its type is ASPECT.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.input.choice.AspectSelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.table.source.AspectSource;

/** Controls panel for an aspect condition */
@SuppressWarnings("serial")
final class AspectController extends ElementConditionController {

    /** Initializes a new instance of the {@link AspectController} class */
    public AspectController(EditorContext owner, AspectSource source) {
        super(owner);
        aspectModel = AspectSelector.create("aspect", owner.getModels().getTrackModel());
        aspectModel.setSource(source);
        // The element selector reports through updateModel instead of to this controller directly,
        // so the state control is re-targeted before listeners hear of the change.
        aspectModel.addListener(e -> updateModel());
        aspectDisplay = new AccessoryStateSelector(ElementType.ASPECT);
        aspectDisplay.addListener(this);
    }

    /** Gets the control kind */
    public ComponentType getKind() {
        return ComponentType.ASPECT;
    }

    /** Updates the state control for the selected element */
    void updateModel() {
        // Passing null as the state leaves no state chosen for the newly selected element, so a
        // state picked for the previous element is not carried over.
        aspectDisplay.setAccessory((nl.gallafen.train.model.RoutableItem) aspectModel.getSelection(), null);
        notifyChange();
    }

    @Override
    public void layout() {
        final var f = newBuilder();
        f.add(aspectModel.getLabel());
        f.addWide(aspectModel.getControl());
        f.add(aspectDisplay.getLabel());
        // finish is called only after the last control, closing the two rows of label and control.
        f.add(aspectDisplay.getControl()).finish();
    }

    @Override
    public void setEditable(boolean value) {
        aspectModel.setEnabled(value);
        aspectDisplay.setEnabled(value);
    }

    /** Gets accessory with selected aspect */
    public PathOption getPathOption() {
        // The cast assumes the selector only offers track elements; an empty selection yields a
        // PathOption with a null element.
        final var element = (TrackElement) aspectModel.getSelection();
        final var state = aspectDisplay.getState();
        return new PathOption(element, state);
    }

    /** Applies parameters from the specified control value */
    @Override
    public void applyBinding(PathOption cv) {
        // Bindings of any other type are ignored, and both controls keep their values.
        if (cv.getType() == ComponentType.ASPECT) {
            final var aspect = (AspectElement) cv.getElement();
            aspectModel.select(aspect);
            // The state selector gets both the element and its stored state, so it shows the saved
            // state, unlike the null passed by updateModel.
            aspectDisplay.setAccessory(aspect, (Block) cv.getState());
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

    private final AspectSelector aspectModel;
    private final AccessoryStateSelector aspectDisplay;
}
