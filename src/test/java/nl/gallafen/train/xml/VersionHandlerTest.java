package nl.gallafen.train.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.time.LocalDateTime;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import nl.gallafen.app.AppDetails;
import nl.gallafen.app.Version;
import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.xml.parse.XmlParserHandler;

/**
 * Loading a layout file checks its version first: a file written by a newer application than this
 * one is rejected, an older one is read and its version kept.
 */
public class VersionHandlerTest {

    private static final class Context extends XmlParserHandler implements ConfigContext {
        @Override public Layout getLayout() { return null; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    private static VersionHandler handler(String appVersion) {
        Version version = appVersion == null ? null : Version.parse(appVersion);
        return new VersionHandler(new Context(), new AppDetails("Main", "app", version, LocalDateTime.now(), 2026));
    }

    private static AttributesImpl version(String value) {
        AttributesImpl attributes = new AttributesImpl();
        attributes.addAttribute("", "version", "version", "CDATA", value);
        return attributes;
    }

    @Test
    public void fileOfANewerApplicationIsRejectedAndLeavesNoVersion() {
        for (String newer : new String[] {"5.3", "6.0"}) {
            VersionHandler handler = handler("5.2.7");
            handler.begin();
            try {
                handler.onChildStart("train-control", version(newer));
                fail("a file of version " + newer + " must be rejected by application 5.2.7");
            } catch (Exception e) {
                assertEquals(SAXException.class, e.getClass());
            }
            assertNull(handler.getVersion());
        }
    }

    @Test
    public void olderOrSameMinorFileIsReadAndAnUnknownApplicationVersionAcceptsAll() {
        VersionHandler handler = handler("5.2.7");
        handler.begin();
        handler.onChildStart("train-control", version("5.2.9"));
        assertEquals(2, handler.getVersion().getMinor());
        handler.onChildStart("train-control", version("4.8"));
        assertEquals(4, handler.getVersion().getMajor());

        VersionHandler unknown = handler(null);
        unknown.begin();
        unknown.onChildStart("train-control", version("99.1"));
        assertEquals(99, unknown.getVersion().getMajor());
    }
}
