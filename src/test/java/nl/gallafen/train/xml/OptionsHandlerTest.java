package nl.gallafen.train.xml;

import nl.gallafen.train.model.TrainContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.Layout;
import nl.gallafen.util.FlagSet;
import nl.gallafen.xml.parse.XmlParserHandler;

/**
 * The options of a block (or route, booster ...) in a layout file: option names, in any case,
 * become flags; a name the program does not know is skipped so the layout still loads.
 */
public class OptionsHandlerTest {

    private static final class Context extends XmlParserHandler implements ConfigContext {
        @Override public TrainContext getLayout() { return null; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    private static FlagSet read(String xml) throws Exception {
        Context context = new Context();
        OptionsHandler handler = new OptionsHandler(context, BlockOption.class);
        context.register(handler);
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), context);
        return handler.getFlags();
    }

    @Test
    public void knownOptionsBecomeFlagsAndUnknownOnesAreSkipped() throws Exception {
        FlagSet flags = read("<options><option>rack</option><option>tunnel</option>"
                + "<option>HIDDEN</option><option>rack</option></options>");
        assertTrue(flags.hasFlag(BlockOption.RACK));
        assertTrue(flags.hasFlag(BlockOption.HIDDEN));
        assertEquals(2, flags.size());

        assertTrue(read("<options/>").isEmpty());
    }

    @Test
    public void anElementInsideAnOptionIsRejected() throws Exception {
        try {
            read("<options><option><rack/></option></options>");
            fail("a nested element was accepted");
        } catch (SAXException expected) {
            // the layout file is reported as broken, naming the element
            assertTrue(expected.getMessage(), expected.getMessage().contains("'rack'"));
        }
    }
}
