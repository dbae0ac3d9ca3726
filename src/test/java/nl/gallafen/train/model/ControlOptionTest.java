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
 * The accessory options in the settings of a layout file ("options" holding "option" names) are
 * read as ControlOption flags, as the settings handler reads them.
 */
public class ControlOptionTest {

    private static final class Context extends XmlParserHandler implements ConfigContext {
        @Override public TrainContext getLayout() { return null; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    @Test
    public void settingsOptionsBecomeControlOptionFlags() throws Exception {
        Context context = new Context();
        OptionsHandler handler = new OptionsHandler(context, ControlOption.class);
        context.register(handler);
        String xml = "<options><option>reset_turnouts</option></options>";
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), context);

        FlagSet flags = handler.getFlags();
        assertTrue(flags.hasFlag(ControlOption.RESET_TURNOUTS));
        assertEquals(1, flags.size());
        // the flag set answers membership by the option's code
        assertTrue(flags.contains(ControlOption.RESET_TURNOUTS));
        assertEquals(false, flags.contains(ControlOption.SET_ACCESSORY_ALWAYS));
    }
}
