package nl.gallafen.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A node tree as the builder makes it from a command station reply: attributes are read back by
 * name with their defaults, and the tree is written out again as XML.
 */
public class XmlNodeTest {

    private static XmlNode reply() {
        XmlNodeBuilder root = new XmlNodeBuilder(null, "reply", new String[] {"cmd", "get", "id", "1000"});
        XmlNodeBuilder loco = new XmlNodeBuilder(root, "loco",
                new String[] {"addr", "3", "speed", "fast", "on", "yes", "name", "Big & \"Boy\""});
        loco.setText("");
        root.addChild(loco.build());
        XmlNodeBuilder status = new XmlNodeBuilder(root, "status", new String[0]);
        status.setText("42");
        root.addChild(status.build());
        root.setText("");
        return root.build();
    }

    @Test
    public void attributesAreReadByNameWithDefaults() {
        XmlNode loco = reply().getChild("loco");

        assertEquals(4, loco.getAttributeCount());
        assertEquals("speed", loco.getAttributeName(1));
        assertEquals("fast", loco.getAttributeValue(1));
        assertEquals(3, loco.getIntAttribute("addr", -1));
        // a value that is not a number, and a missing one, give the default
        assertEquals(-1, loco.getIntAttribute("speed", -1));
        assertEquals(7, loco.getIntAttribute("dir", 7));
        assertTrue(loco.getBooleanAttribute("on", false));
        assertFalse(loco.getBooleanAttribute("speed", true));
        assertTrue(loco.getBooleanAttribute("dir", true));
        assertEquals("none", loco.getAttributeOrDefault("dir", "none"));
        assertNull(loco.getAttribute("dir"));
    }

    @Test
    public void childrenAreFoundByNameInOrder() {
        XmlNode root = reply();

        assertEquals(2, root.getChildren().size());
        assertSame(root.getChildren().get(0), root.getChild("loco"));
        assertEquals(42, root.getChild("status").getIntText(0));
        assertEquals(0, root.getChild("loco").getIntText(0));
        assertNull(root.getChild("missing"));
    }

    @Test
    public void writesNestedTreeWithEscapedValues() {
        StringBuilder sb = new StringBuilder();
        reply().appendTo(sb);
        String xml = sb.toString();

        assertTrue(xml, xml.startsWith("<reply cmd=\"get\" id=\"1000\">"));
        assertTrue(xml, xml.contains("<loco addr=\"3\""));
        assertTrue(xml, xml.contains("name=\"Big &amp; &quot;Boy&quot;\""));
        assertTrue(xml, xml.contains("<status>42</status>"));
        assertTrue(xml, xml.endsWith("</reply>"));
        assertTrue(xml, xml.indexOf("<loco") < xml.indexOf("<status"));
    }
}
