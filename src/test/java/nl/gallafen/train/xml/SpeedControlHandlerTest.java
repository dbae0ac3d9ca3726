package nl.gallafen.train.xml;

import nl.gallafen.train.model.TrainContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.xml.parse.XmlParserHandler;

/**
 * A vehicle's speed-control element in a layout file is read by SpeedControlHandler into one
 * speed table per direction, through the program's own SAX handler stack.
 */
public class SpeedControlHandlerTest {

    /** The smallest context a handler can read under: no layout, every bus accepted. */
    private static final class Context extends XmlParserHandler implements ConfigContext {
        @Override public TrainContext getLayout() { return null; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    private static SpeedControlHandler read(String xml) throws Exception {
        Context context = new Context();
        SpeedControlHandler handler = new SpeedControlHandler(context);
        context.register(handler);
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), context);
        return handler;
    }

    @Test
    public void directionSpecificStepsFillBothTablesAndStepsOutsideTheCountAreSkipped() throws Exception {
        SpeedControlHandler handler = read("<speed-control count=\"4\" unit=\"km/h\" direction-specific=\"true\">"
                + "<speed step=\"1\" forward=\"10\" backward=\"8\"/>"
                + "<speed step=\"3\" forward=\"30\" backward=\"24\"/>"
                + "<speed step=\"4\" forward=\"99\" backward=\"99\"/>"
                + "<speed step=\"-1\" forward=\"99\" backward=\"99\"/>"
                + "</speed-control>");

        SpeedTable forward = handler.getStepSpeeds();
        assertEquals(10f, forward.getSpeed(1), 0.001f);
        assertEquals(0f, forward.getSpeed(2), 0.001f);
        assertEquals(30f, forward.getSpeed(3), 0.001f);
        assertEquals(30f, forward.getLastSpeed(), 0.001f);

        SpeedTable backward = handler.getBackwardSpeeds();
        assertEquals(8f, backward.getSpeed(1), 0.001f);
        assertEquals(24f, backward.getSpeed(3), 0.001f);
    }

    @Test
    public void plainElementHas128StepsByDefaultAndNoBackwardTable() throws Exception {
        SpeedControlHandler handler = read("<speed-control unit=\"km/h\">"
                + "<speed step=\"127\" value=\"120\"/>"
                + "<speed step=\"128\" value=\"500\"/>"
                + "</speed-control>");

        assertEquals(120f, handler.getStepSpeeds().getSpeed(127), 0.001f);
        assertEquals(120f, handler.getStepSpeeds().getLastSpeed(), 0.001f);
        assertNull(handler.getBackwardSpeeds());
    }
}
