package nl.gallafen.train.swing.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.table.adapter.ScheduleAdapter;
import nl.gallafen.train.swing.table.model.AddressNameTable;

/**
 * The feedback editor on the layout's feedbacks: a feedback added to the manager is a row of the
 * feedback table, the name, description and address applied in the form are what the row shows, a name
 * another row holds is refused, and a removed feedback leaves the table.
 */
public class FeedbackEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appliedFeedbackIsShownInItsRow() throws Exception {
        FeedbackManager2 feedbacks = VehicleEditorTest.start(folder).getFeedbackManager();
        AddressNameTable table = new AddressNameTable();
        feedbacks.addListener(new ScheduleAdapter(table));
        RailItem first = feedbacks.createFeedback("S1", "", FeedbackType.OCCUPANCY);
        RailItem second = feedbacks.createFeedback("S2", "", FeedbackType.OCCUPANCY);
        assertTrue(feedbacks.add(first) && feedbacks.add(second));

        FeedbackFormPanel form = new FeedbackFormPanel(null, table);
        List<JTextField> fields = VehicleEditorTest.textFields(form.getComponent(), new ArrayList<>());
        SwingUtilities.invokeAndWait(() -> { });
        form.setItem(first);
        fields.get(0).setText("Platform 1");
        fields.get(1).setText("North end");
        fields.get(2).setText("5");
        assertTrue(form.isChanged());
        form.toItem(first);
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(2, table.getRowCount());
        int row = table.indexOf(first);
        assertEquals("Platform 1", table.getValueAt(row, 2));
        assertEquals("North end", table.getValueAt(row, 3));
        assertEquals(first, feedbacks.get("Platform 1"));
        form.setItem(first);
        assertFalse(form.isChanged());
        assertEquals("North end", ((Configurable) first).getDescription());
        assertEquals(5, first.getRouteIndex());
        assertEquals("5", fields.get(2).getText());
        fields.get(0).setText("S2");
        assertFalse(form.isValid());

        assertTrue(feedbacks.remove(second));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, table.getRowCount());
    }
}
