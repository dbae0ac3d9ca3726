package nl.gallafen.train.xml;

import nl.gallafen.train.model.TrainContext;
import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.xml.parse.XmlParserHandler;

/**
 * The distance and time a locomotive or car has run, as stored in the layout file: distance in
 * the named length unit (centimetres when none is named) read as metres, time in the named time
 * unit (seconds when none is named) read as nanoseconds.
 */
public class TotalHandlerTest {

    private static final class Context extends XmlParserHandler implements ConfigContext {
        @Override public TrainContext getLayout() { return null; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    private static TotalHandler read(String xml) throws Exception {
        Context context = new Context();
        TotalHandler handler = new TotalHandler(context);
        context.register(handler);
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), context);
        return handler;
    }

    @Test
    public void distanceAndTimeAreReadInTheirUnits() throws Exception {
        TotalHandler named = read("<total><distance unit=\"m\">2.5</distance><time unit=\"h\">1.5</time></total>");
        assertEquals(2.5, named.getDistance(), 1e-6);
        assertEquals(5400L * 1000000000L, named.getTime());

        TotalHandler plain = read("<total><distance>250</distance><time>1.5</time></total>");
        assertEquals(2.5, plain.getDistance(), 1e-6);
        assertEquals(1500000000L, plain.getTime());
    }
}
