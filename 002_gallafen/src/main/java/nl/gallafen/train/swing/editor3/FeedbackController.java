/*
 * Edits a feedback condition made of a feedback item, a comparison operator and an operand. The
 * item selector drives refresh. refresh uses the selected item's feedback type to reset the
 * operator choices, the multi-bit flag and the slider's maximum, then signals a change. snapshot
 * builds a FeedbackTrigger from the three controls. applyCondition loads one back, configuring the
 * controls for the item's type before it sets the operator and operand.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.ListModel;

import nl.gallafen.swing.file.SliderModel;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.FeedbackCondition;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackValue;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.controls.choice.ComparatorSelector;
import nl.gallafen.train.swing.input.choice.FeedbackSelector;
import nl.gallafen.train.swing.table.source.FeedbackSource;

/** Controls panel for a feedback condition */
@SuppressWarnings("serial")
final class FeedbackController extends AbstractController {

    /** Initializes a new instance of the {@link FeedbackController} class */
    public FeedbackController(EditorContext owner, FeedbackSource source) {
        super(owner);
        feedbackModel = FeedbackSelector.create("feedback", owner.getModels().getFeedbackModel());
        feedbackModel.setSource((ListModel) source);
        // Item changes go through refresh, so the operator list and slider range match the new
        // item's type before listeners are told.
        feedbackModel.addListener(e -> refresh());
        stateModel = new ComparatorSelector("feedback.state", FeedbackType.OTHER);
        stateModel.addListener(this);
        // The slider starts at 0 to 255 in steps of 1 with value 0 and single-bit, until
        // applyFeedback adjusts it for a real item type.
        stateDisplay = SliderModel.create(null, 0, 255, 1, 0);
        stateDisplay.addListener(this);
        stateDisplay.setMultiBit(false);
    }

    /** Gets the control kind */
    public ComponentType getKind() {
        return ComponentType.FEEDBACK;
    }

    /** Refreshes controls model */
    void refresh() {
        applyFeedback((RailItem) feedbackModel.getSelection());
        notifyChange();
    }

    @Override
    public void layout() {
        final var f = newBuilder();
        f.add(feedbackModel.getLabel());
        f.addWide(feedbackModel.getControl());
        f.add(stateModel.getLabel());
        f.add(stateModel.getControl());
        f.add(stateDisplay.getDisplay());
        f.finish();
    }

    @Override
    public void setEditable(boolean value) {
        feedbackModel.setEnabled(value);
        stateModel.setEnabled(value);
        stateDisplay.setEnabled(value);
    }

    /** Initializes model with specified feedback item */
    void applyFeedback(RailItem item) {
        // A null item, as when nothing is selected, falls back to OTHER, the same type the
        // operator selector was built with.
        final var type = item != null ? item.getFeedbackType() : FeedbackType.OTHER;
        stateModel.updateOptions(type);
        stateDisplay.setMultiBit(type.isMultiBit());
        // From here on the operand's upper bound follows the item's type instead of the initial
        // 255.
        stateDisplay.setMax(type.getMaxValue());
    }

    /** Gets feedback event */
    public FeedbackTrigger snapshot() {
        final var item = (RailItem) feedbackModel.getSelection();
        // The operator comes from the comparator selector and the operand from the slider;
        // FeedbackCondition.of pairs them.
        final var condition = FeedbackCondition.of((FeedbackValue) stateModel.getSelection(), stateDisplay.getValue());
        return new FeedbackTrigger(item, condition);
    }

    /** Applies parameters from the specified control value */
    @Override
    public void applyCondition(Condition2 cv) {
        if (cv instanceof FeedbackTrigger) {
            final var trigger = (FeedbackTrigger) cv;
            final var item = trigger.getBlock();
            final var condition = trigger.getCondition();
            // Options and range are configured first, so the stored operator is on offer and the
            // operand's range matches the item's type when they are set.
            applyFeedback(item);
            feedbackModel.select(item);
            stateModel.select(condition.getOperator());
            stateDisplay.setValue(condition.getOperand());
        }
    }

    @Override
    public Condition2 currentItem() {
        return snapshot();
    }

    @Override
    public Object kind() {
        return getKind();
    }

    private final FeedbackSelector feedbackModel;
    private final ComparatorSelector stateModel;
    private final SliderModel stateDisplay;
}
