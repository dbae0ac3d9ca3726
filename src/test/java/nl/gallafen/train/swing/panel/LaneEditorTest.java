package nl.gallafen.train.swing.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.table.adapter.IntersectionAdapter;
import nl.gallafen.train.swing.table.adapter.LaneAdapter;
import nl.gallafen.train.swing.table.model.NameDescriptionTable;
import nl.gallafen.train.swing.table.model.NameDescriptionOnlyTable;
import nl.gallafen.train.control.StationStreams;

/**
 * The lane editor on the layout's lanes: the lane table follows the lanes added to and removed
 * from the list; the intersection form keeps the type and transition time it applies.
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

    @Test
    public void intersectionFormKeepsTypeAndTransitionTime() throws Exception {
        ControlCollection intersections = VehicleEditorTest.start(folder).getControlCollection();
        NameDescriptionTable table = new NameDescriptionTable();
        intersections.addListener(new IntersectionAdapter(table));
        Intersection market = new Intersection("Market", "", ItemKind.OTHER);
        assertTrue(intersections.add(market));
        SwingUtilities.invokeAndWait(() -> { });
        IntersectionEditorPanel form = new IntersectionEditorPanel(null, table);
        form.setItem(market);
        assertFalse(form.isChanged());
        JSpinner time = StationStreams.first(JSpinner.class, form.getComponent());
        time.setValue(time.getNextValue());
        StationStreams.first(JComboBox.class, form.getComponent()).setSelectedItem(ItemKind.CAR);
        assertTrue(form.isChanged());
        form.toItem(market);
        assertEquals(2.5f, market.getTransitionTime(), 0f);
        assertEquals(ItemKind.CAR, market.getMode());
        form.setItem(market);
        assertFalse(form.isChanged());
    }

}
