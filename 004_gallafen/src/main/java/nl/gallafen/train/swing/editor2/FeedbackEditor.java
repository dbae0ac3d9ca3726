/*
 * Edits feedback items: a GroupListSelector picks an item, and a FeedbackPanel2 on the second tab
 * edits it. The first tab also carries a text-direction choice, which callers read and set through
 * getDirection and setDirection. load fills the list from the feedback layout and subscribes the
 * adapter; unload reverses this after cancelling the edit.
 */
package nl.gallafen.train.swing.editor2;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import java.util.Collection;

import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor3.FeedbackPanel2;
import nl.gallafen.train.swing.editor3.HorizontalPanel;
import nl.gallafen.train.swing.items.adapter.FeedbackItemAdapter;
import nl.gallafen.train.swing.items.model.FeedbackModel;
import nl.gallafen.train.swing.settings.list.GroupListSelector;

public final class FeedbackEditor extends TabbedEditor {

    private final FeedbackModel listModel = new FeedbackModel();
    /**
     * Keeps listModel in step with the feedback layout while it is registered between load and
     * unload.
     */
    private final FeedbackItemAdapter binding = new FeedbackItemAdapter(listModel);
    private final LayoutModel layout;

    private final HorizontalPanel textDirection;

    public FeedbackEditor(TrainController trainController) {
        super(trainController);
        layout = trainController.getState().getFeedbacks();
        // Assigned before initialize, since initialize calls buildLayout, which appends this
        // panel.
        textDirection = new HorizontalPanel("text.direction");
        FeedbackPanel2 panel = new FeedbackPanel2(trainController, null);
        GroupListSelector selector = new GroupListSelector("feedback", true,
                trainController.getDrawing());
        selector.setModel(listModel);
        initialize(panel, selector);
    }

    @Override
    protected void buildLayout(DefaultFormBuilder builder, int cols) {
        // The base method appends nothing, so the text-direction row directly follows the selector
        // row.
        super.buildLayout(builder, cols);
        builder.append(textDirection.getLabel());
        builder.append(textDirection.getComponent());
    }

    public TextDirection getDirection() {
        // The cast assumes the panel holds a TextDirection, as set through setDirection.
        return (TextDirection) textDirection.getValue();
    }

    public void setDirection(TextDirection textDirection) {
        this.textDirection.setValue(textDirection);
    }

    @Override
    public void load() {
        // Filled before super.load so the remembered item can be selected in the selector.
        listModel.setItems((Collection) layout.getAll());
        layout.addListener(binding);
        super.load();
    }

    @Override
    public void unload() {
        // Editing is cancelled first, then the listener goes and the list is emptied.
        super.unload();
        layout.removeListener(binding);
        listModel.clear();
    }

}
