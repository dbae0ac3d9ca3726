package nl.gallafen.file;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A directory tree is copied to a destination that does not exist yet.
 */
public class FileUtilsTest {

    @Test
    public void copyTreeCreatesTheDestination() throws Exception {
        File src = Files.createTempDirectory("tree-src").toFile();
        Files.write(new File(src, "layout.xml").toPath(), new byte[] {1, 2, 3});
        File dest = new File(Files.createTempDirectory("tree-dst").toFile(), "copy");

        FileUtils.copyTree(src, dest, 5);

        assertTrue(new File(dest, "layout.xml").isFile());
    }
}
