package nl.gallafen.train.model;

import nl.gallafen.train.model.TrainContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.xml.ConfigContext;
import nl.gallafen.train.xml.LoadMode;
import nl.gallafen.train.xml.NestedTagHandler;
import nl.gallafen.train.xml.OptionsHandler;
import nl.gallafen.util.FlagSet;
import nl.gallafen.xml.parse.XmlParserHandler;

/**
 * The car options in the settings of a layout file are read as CarControlOption flags, as the
 * settings handler reads them; the flags must then answer for the options they hold.
 */
public class CarControlOptionTest {

    private static final class Context extends XmlParserHandler implements ConfigContext {
        @Override public TrainContext getLayout() { return null; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    @Test
    public void settingsCarOptionsBecomeFlags() throws Exception {
        Context context = new Context();
        OptionsHandler handler = new OptionsHandler(context, CarControlOption.class);
        context.register(handler);
        String xml = "<options><option>strict_feedbacks</option></options>";
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), context);

        FlagSet flags = handler.getFlags();
        assertEquals(1, flags.size());
        assertTrue(flags.contains(CarControlOption.STRICT_FEEDBACKS));
        assertEquals(CarControlOption.STRICT_FEEDBACKS, flags.iterator().next());
    }
}
