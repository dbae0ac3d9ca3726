package nl.gallafen.train.swing.controls.choice;

import static org.junit.Assert.assertNull;

import javax.swing.DefaultListModel;

import org.junit.Test;

/**
 * A feedback that leaves the source list is no longer the chosen one.
 */
public class FeedbackChooserTest {

    @Test
    public void removedFeedbackIsNotChosen() {
        DefaultListModel<Object> feedbacks = new DefaultListModel<>();
        feedbacks.addElement("S1");
        feedbacks.addElement("S2");
        FeedbackChooser chooser = FeedbackChooser.create(null);
        chooser.setSource(feedbacks);
        chooser.setValue("S2");

        feedbacks.removeElement("S2");

        assertNull(chooser.getValue());
    }
}
