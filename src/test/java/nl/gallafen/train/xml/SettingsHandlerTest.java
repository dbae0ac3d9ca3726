package nl.gallafen.train.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.Layout;
import nl.gallafen.xml.parse.XmlParserHandler;

/**
 * The "settings" of a layout file reach the layout when the element ends, and only the values that
 * differ from the layout's current settings are written.
 */
public class SettingsHandlerTest {

    /** The setter calls the layout received, by method name. */
    private final Map<String, Object> written = new HashMap<>();

    /** The current settings: all defaults. */
    private final DecoderSettings current = (DecoderSettings) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] { DecoderSettings.class }, (p, m, a) -> {
                switch (m.getName()) {
                case "getSensor": return Scale.DEFAULT;
                case "getSettings": return Gauge.DEFAULT;
                case "getMode": return SpeedLimits.DEFAULT;
                case "getName": return "";
                default: return null;
                }
            });

    private final Layout layout = (Layout) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] { Layout.class }, (p, m, a) -> {
                if (m.getName().equals("getDecoderSettings")) {
                    return current;
                }
                if (m.getName().startsWith("set")) {
                    written.put(m.getName(), a[0]);
                }
                return null;
            });

    private final class Context extends XmlParserHandler implements ConfigContext {
        @Override public Layout getLayout() { return layout; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    private void read(String xml) throws Exception {
        Context context = new Context();
        context.register(new SettingsHandler(context));
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), context);
    }

    @Test
    public void changedSettingsAreWrittenToTheLayoutAndUnchangedOnesAreNot() throws Exception {
        read("<settings><scale>160</scale>"
                + "<train><speeds max=\"100\" expected-stop=\"80\" restricted=\"60\" brake=\"30\""
                + " station=\"50\" shunt=\"20\" factor=\"10\"/></train>"
                + "<comment>Station yard</comment></settings>");

        assertSame(Scale.N, written.get("setScale"));
        SpeedLimits limits = (SpeedLimits) written.get("setSpeedLimits");
        assertEquals(100f, limits.getMaximum(), 0f);
        assertEquals(20f, limits.getShunt(), 0f);
        assertEquals("Station yard", written.get("setComment"));
        // no gauge in the file: the default gauge equals the current one and is not written
        assertFalse(written.containsKey("setGauge"));
    }
}
