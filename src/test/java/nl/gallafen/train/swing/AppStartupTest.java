package nl.gallafen.train.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import nl.gallafen.file.FileLocation;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.train.application.Arguments;

import org.junit.Test;

/**
 * The project the program opens at its start: named on the command line, or else the one of the
 * last session, as the preferences hold it.
 */
public class AppStartupTest {

    @Test
    public void commandLineProjectBeforeLastProject() {
        PropertyStore properties = new PropertyStore();
        properties.setValue("project.path", "layouts/home.tcd");

        Arguments named = Arguments.parse(new String[] { "-view", "club\\demo.tcd" });
        assertEquals(FileLocation.of("club/demo.tcd"), AppStartup.resolveProject(properties, named));

        Arguments none = Arguments.parse(new String[] { "-view" });
        assertEquals(FileLocation.of("layouts/home.tcd"), AppStartup.resolveProject(properties, none));
    }

    @Test
    public void noProjectWhenNoneIsNamed() {
        PropertyStore properties = new PropertyStore();
        Arguments none = Arguments.parse(new String[0]);
        assertNull(AppStartup.resolveProject(properties, none));

        // a session that ended without a project file leaves an empty path behind
        properties.setValue("project.path", "");
        assertNull(AppStartup.resolveProject(properties, none));
    }
}
