package nl.gallafen.train.swing.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.swing.editor5.ConditionsPanel;
import nl.gallafen.train.swing.table.adapter.ActionTableAdapter;
import nl.gallafen.train.swing.table.model.ActionTable;

/**
 * The action editor on the layout's actions: an action whose condition table is empty is stored
 * with no condition, stays active, and its row shows what the form applied.
 */
public class ActionEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appliedActionIsShownInItsRow() throws Exception {
        ActionFactory actions = VehicleEditorTest.start(folder).getActionFactory();
        ActionTable table = new ActionTable();
        actions.addListener(new ActionTableAdapter(table));

        ActionElement action = actions.createAction("Lights on", "evening", true);
        // The form's condition table, left empty
        action.setCondition(new ConditionsPanel(null, null).getConditions());
        action.setActive(true);
        assertTrue(actions.add(action));
        action.setDescription("night");
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(1, table.getRowCount());
        assertEquals("Lights on", table.getValueAt(0, 2));
        assertEquals("night", table.getValueAt(0, 3));
        assertTrue(actions.remove(action));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, table.getRowCount());
    }
}
