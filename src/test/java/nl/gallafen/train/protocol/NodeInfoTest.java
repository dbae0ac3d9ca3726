package nl.gallafen.train.protocol;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;

import org.junit.Test;

import nl.gallafen.util.ImmutableList;

/**
 * The offset of a named entry is the size of the entries before it.
 */
public class NodeInfoTest {

    private static NodeEntry entry(final String name, final int size) {
        return new NodeEntry() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getByteCount() {
                return size;
            }
        };
    }

    @Test
    public void offsetSumsTheEntriesBeforeTheNamedOne() {
        NodeInfo node = new NodeInfo(1, 7, "Config", "", true, "",
            EnumSet.noneOf(NodeFlag.class),
            ImmutableList.of(entry("Address", 2), entry("Mode", 1), entry("Name", 4)));

        assertEquals(0, node.indexOf("address"));
        assertEquals(3, node.indexOf("NAME"));
        // An unknown name lies past the last entry.
        assertEquals(7, node.indexOf("Speed"));
    }
}
