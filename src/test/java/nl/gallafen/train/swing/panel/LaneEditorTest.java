package nl.gallafen.train.swing.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.table.adapter.LaneAdapter;
import nl.gallafen.train.swing.table.model.NameDescriptionOnlyTable;

/**
 * The lane editor on the layout's lanes: the lane table follows the lanes added to and removed
 * from the list.
 */
public class LaneEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void laneTableFollowsTheLanes() throws Exception {
        LaneVisitor lanes = VehicleEditorTest.start(folder).getLaneVisitor();
        NameDescriptionOnlyTable table = new NameDescriptionOnlyTable();
        lanes.addListener(new LaneAdapter(table));

        Turnout lane = lanes.createLane("Lane 1", "north");
        assertTrue(lanes.add(lane));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, table.getRowCount());
        assertEquals("Lane 1", table.getValueAt(0, 1));
        assertEquals("north", table.getValueAt(0, 2));

        assertTrue(lanes.remove(lane));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, table.getRowCount());
    }
}
