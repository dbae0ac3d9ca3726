package nl.gallafen.xml.parse;

import static org.junit.Assert.fail;

import java.io.StringWriter;

import org.junit.Test;

/**
 * Layout files are written indented. In strict mode, a wrongly nested write fails at once instead
 * of leaving a broken file.
 */
public class IndentingXmlWriterTest {

    @Test
    public void strictModeRejectsWrongNesting() {
        IndentingXmlWriter strict = new IndentingXmlWriter(new StringWriter(), "UTF-8", 2, true);
        strict.beginTag("layout");
        try {
            strict.endTag("layout");
            fail("ended a tag whose start tag was still open");
        } catch (IllegalStateException expected) {
            // the start tag must be closed first
        }

        strict = new IndentingXmlWriter(new StringWriter(), "UTF-8", 2, true);
        strict.beginTag("layout").closeStartTag();
        strict.beginTag("block").closeStartTag();
        try {
            strict.endTag("layout");
            fail("ended the outer tag before the inner one");
        } catch (IllegalArgumentException expected) {
            // the inner tag must be ended first
        }
    }
}
