package nl.gallafen.train.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.xml.parse.XmlParserHandler;

/**
 * A train type's top speed as the layout file holds it: in the unit the speed element names,
 * kept in km/h.
 */
public class TrainTypeHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final class Context extends XmlParserHandler implements ConfigContext {
        private final TrainContext layout;
        Context(TrainContext layout) { this.layout = layout; }
        @Override public TrainContext getLayout() { return layout; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    @Test
    public void speedInMetresPerSecondIsKeptInKilometresPerHour() throws Exception {
        TrainService service = StationStreams.localService(TrainTypeHandlerTest.class, folder.getRoot().getPath(), null);
        Context context = new Context(service.getSoundRoute());
        TrainTypeHandler handler = new TrainTypeHandler(context);
        context.register(handler);
        String xml = "<train-type name=\"ICE\"><speed unit=\"M_S\" max=\"10\"/></train-type>";
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), context);
        assertEquals(36f, handler.getTrainType().getSpeedLimit().getForward(), 0.01f);
        service.close();
    }
}
