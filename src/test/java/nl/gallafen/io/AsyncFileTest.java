package nl.gallafen.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The file a file connection talks through.
 */
public class AsyncFileTest {

    @Test
    public void writesAndReadsOnFromWhereTheLastCallEnded() throws Exception {
        File file = File.createTempFile("async", ".bin");
        file.deleteOnExit();

        AsyncFile out = new AsyncFile(file.getPath());
        out.writeBytes(new byte[] { 1, 2, 3 }, 0, 3);
        out.writeBytes(new byte[] { 4, 5 }, 0, 2);
        out.close();
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, Files.readAllBytes(file.toPath()));

        AsyncFile in = new AsyncFile(file.getPath());
        byte[] chunk = new byte[3];
        assertEquals(3, in.readBytes(chunk, 0, 3));
        assertArrayEquals(new byte[] { 1, 2, 3 }, chunk);
        assertEquals(2, in.readBytes(chunk, 0, 3));
        assertEquals(4, chunk[0]);
        assertEquals(5, chunk[1]);
        in.close();
    }
}
