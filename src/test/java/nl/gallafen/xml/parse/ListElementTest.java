package nl.gallafen.xml.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.xml.ConfigContext;
import nl.gallafen.train.xml.ConfigurationHandler;
import nl.gallafen.train.xml.LoadMode;
import nl.gallafen.train.xml.NestedTagHandler;
import nl.gallafen.util.ImmutableList;

/**
 * A list element of a layout file hands each nested element to its child handler and collects
 * the child results in order.
 */
public class ListElementTest {

    private static final class Context extends XmlParserHandler implements ConfigContext {
        @Override public Layout getLayout() { return null; }
        @Override public LoadMode getLoadMode() { return LoadMode.NONE; }
        @Override public NestedTagHandler getHandlers() { return null; }
        @Override public boolean accepts(BusType type) { return true; }
    }

    private static ImmutableList read(String xml) throws Exception {
        Context context = new Context();
        ListElement list = new ListElement(context, "configurations", new ConfigurationHandler(context));
        context.register(list);
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), context);
        return list.getList();
    }

    @Test
    public void nestedElementsAreReadInOrderAndOtherElementsAreRefused() throws Exception {
        ImmutableList lists = read("<configurations count=\"2\">"
                + "<configuration><parameter nr=\"1\" value=\"3\"></parameter></configuration>"
                + "<configuration><parameter nr=\"2\"></parameter><parameter nr=\"7\"></parameter></configuration>"
                + "</configurations>");

        assertEquals(2, lists.size());
        // each element gets its own result; the child's list does not carry over
        assertEquals(1, ((ParameterList) lists.get(0)).size());
        assertEquals(2, ((ParameterList) lists.get(1)).size());
        assertEquals(7, ((ParameterList) lists.get(1)).get(1).getNumber());

        try {
            read("<configurations><parameter nr=\"1\"></parameter></configurations>");
            fail("a nested element other than the child's is refused");
        } catch (SAXException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No subtag 'parameter' allowed in tag 'configurations'"));
        }
    }
}
