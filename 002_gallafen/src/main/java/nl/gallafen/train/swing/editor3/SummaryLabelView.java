/*
 * Shows a check report as a label reading its title and issue count, with a tooltip listing each
 * issue on its own line. The constructor registers a listener on the report and renders the
 * current state at once. Updates are moved to the Swing event thread, and dispose removes the
 * listener.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.SwingThreads;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.util.event.UpdateListener;
import nl.gallafen.train.model.StateListener;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.remote.check.CheckReport;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.TextBuilder;

/**
 * Simple label showing summary details.
 */
public final class SummaryLabelView implements DisposableView {
    private final JLabel label = new JLabel();
    private final CheckReport model;
    /**
     * Report events may arrive on any thread, so the text refresh is queued on the Swing event
     * thread.
     */
    private final UpdateListener listener = event -> SwingThreads.invokeLater(this::updateText);

    /**
     * Creates the summary view.
     */
    public SummaryLabelView(StateListener controller, CheckReport model) {
        this.model = model;
        this.model.addListener(listener);
        label.setBorder(FormBuilder.DEFAULT_BORDER);
        // Fills the label once at construction, because the listener only fires on later changes.
        updateText();
    }

    @Override
    public void dispose() {
        model.removeListener(listener);
    }

    @Override
    public JComponent getComponent() {
        return label;
    }

    /**
     * Returns the underlying model.
     * @return model
     */
    public CheckReport getModel() {
        return model;
    }

    void updateText() {
        ImmutableList<CheckIssue> vlts = model.getIssues();
        // The issue count is shown even when it is 0, e.g. "title: 0".
        label.setText(model.getTitle() + ": " + vlts.size());

        if (vlts.isEmpty()) {
            // With no issues the tooltip is removed rather than left empty.
            label.setToolTipText(null);
        } else {
            TextBuilder msgBuilder = TextBuilder.create();

            for (CheckIssue vlt : vlts) {
                msgBuilder.append(vlt);
                msgBuilder.newLine();
            }
            label.setToolTipText(msgBuilder.toString());
        }
    }
}
