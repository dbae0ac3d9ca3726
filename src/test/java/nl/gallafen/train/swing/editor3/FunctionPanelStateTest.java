package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.KnownFunctions;

/**
 * The function table's column widths are written under each save name of its configuration.
 */
public class FunctionPanelStateTest {

    @Test
    public void storeStateWritesTheFunctionColumns() {
        FunctionPanel panel = new FunctionPanel(KnownFunctions.locomotiveCatalog());
        ConfigElement node = new ConfigElement("locomotive");

        panel.storeState(node);

        assertNotNull(node.findChild("functions"));
    }
}
