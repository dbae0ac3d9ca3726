package nl.gallafen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * A firmware image written as an Intel HEX file and read back, as done for a
 * firmware update.
 */
public class HexFileTest {

    private static HexFile read(String text) throws IOException {
        return HexFile.parse(new BufferedReader(new StringReader(text)));
    }

    @Test
    public void imageSurvivesWriteAndRead() throws IOException {
        byte[] image = new byte[40];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        HexFile file = HexFile.fromData(0, 16, image, 0, image.length);
        // Records of 16, 16 and 8 bytes and the end-of-file record.
        assertEquals(4, file.getRecords().size());

        StringWriter out = new StringWriter();
        file.write(out);
        HexFile back = read(out.toString());
        assertNotNull(back);
        assertEquals(40, back.size());
        assertArrayEquals(image, back.toBytes());
    }

    @Test
    public void oneBadLineRejectsTheFile() throws IOException {
        assertNull(read(":0300300002337A1E\n:0300300002337A1F\n:00000001FF\n"));
        assertNull("a blank line is not skipped", read(":0300300002337A1E\n\n:00000001FF\n"));
        assertNotNull(read(":0300300002337A1E\n:00000001FF\n"));
    }
}
