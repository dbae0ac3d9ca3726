package nl.gallafen.train.xml;

import nl.gallafen.train.model.TrainContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.xml.parse.XmlParserHandler;

/**
 * A vehicle's decoder configuration in a layout file is read by ConfigurationHandler, driven by
 * the program's own SAX handler stack.
 */
public class ConfigurationHandlerTest {

    /** The smallest context a handler can read under: no layout, every bus accepted. */
    private static final class Context extends XmlParserHandler implements ConfigContext {
        @Override public TrainContext getLayout() { return null; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    private static ParameterList read(String xml) throws Exception {
        Context context = new Context();
        ConfigurationHandler handler = new ConfigurationHandler(context);
        context.register(handler);
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), context);
        return handler.getParameters();
    }

    @Test
    public void parametersAreReadInOrderWithTheirDescriptionsAndDefaults() throws Exception {
        ParameterList list = read("<configuration count=\"2\">"
                + "<parameter nr=\"3\" value=\"12\" type=\"bidib\"><description>Acceleration</description></parameter>"
                + "<parameter nr=\"29\"></parameter>"
                + "</configuration>");

        assertEquals(2, list.size());
        Parameter first = list.get(0);
        assertEquals(3, first.getNumber());
        assertEquals(12, first.getValue());
        assertSame(DecoderType.BIDIB, first.getType());
        assertEquals("Acceleration", first.getDescription());

        // no value, type or description: -1, DEFAULT and empty; the description does not carry over
        Parameter second = list.get(1);
        assertEquals(29, second.getNumber());
        assertEquals(-1, second.getValue());
        assertSame(DecoderType.DEFAULT, second.getType());
        assertEquals("", second.getDescription());
    }
}
