/*
 * Extends the MoveButtonPanel button stack with a fill button that runs
 * FeedbackPanel.distribute(true) through DistributeListener, and routes each move, remove, insert
 * and append action to the matching FeedbackPanel method. The fill button is enabled with the
 * stack's appendable state and shown or hidden with its buttons.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JButton;

import com.jgoodies.forms.builder.ButtonStackBuilder;

import nl.gallafen.swing.label.Localizer;

/**
 * The button stack of the feedback table, with an extra button to fill in the positions.
 *
 */

class FeedbackButtonPanel extends MoveButtonPanel {

    /**
     * feedbackPanel is package-visible because DistributeListener, a separate class in this
     * package, reads it to call distribute.
     */
    FeedbackButtonPanel(FeedbackPanel panel) { this.feedbackPanel = panel; }

    final FeedbackPanel feedbackPanel;
    private final JButton editButton = new JButton();


    @Override
    protected void createButtons() {
        // The inherited buttons are created first; only then does the fill button get its
        // localized text and its listener.
        super.createButtons();

        Localizer.applyTo(editButton, "edit.fill");
        editButton.addActionListener(new DistributeListener(this));
    }

    @Override
    protected void layoutButtons(ButtonStackBuilder builder) {
        super.layoutButtons(builder);

        // The fill button is added after the inherited buttons and is followed by glue, which
        // takes up the remaining space below it.
        builder.addGridded(editButton);
        builder.addGlue();
    }

    @Override
    public void setAppendable(boolean editable) {
        super.setAppendable(editable);
        // The fill button's enabled state is tied to appendability, so when rows cannot be
        // appended, positions cannot be filled either.
        editButton.setEnabled(editable);
    }

    @Override
    public void setButtonsVisible(boolean value) {
        super.setButtonsVisible(value);
        editButton.setVisible(value);
    }

    @Override
    protected void onMoveUp() { feedbackPanel.moveUp(); }

    @Override
    protected void onMoveDown() { feedbackPanel.moveDown(); }

    @Override
    protected void onRemove() { feedbackPanel.removeSelected(); }

    @Override
    protected void onInsert() { feedbackPanel.insertFeedback(); }

    @Override
    protected void onAppend() { feedbackPanel.appendFeedback(); }
}
