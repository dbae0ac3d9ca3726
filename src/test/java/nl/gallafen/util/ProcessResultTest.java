package nl.gallafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Running an external command, as a command-line action does, and reading back what it printed.
 */
public class ProcessResultTest {

    @Test(timeout = 30000)
    public void commandFillingItsErrorStreamStillEnds() {
        ProcessResult result = ProcessResult.run("sh -c 'head -c 300000 /dev/zero >&2; echo ok'");

        assertTrue(result.isSuccess());
        assertEquals("ok", result.joinOutput());
    }

    @Test
    public void emptyFirstLineKeepsItsNewline() {
        assertEquals("\nb", ProcessResult.run("printf '\\nb\\n'").joinOutput());
    }
}
