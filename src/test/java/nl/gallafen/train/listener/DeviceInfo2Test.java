package nl.gallafen.train.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

public class DeviceInfo2Test {

    @Test
    public void propertiesSkipLinesWithoutKeyAndKeepLastValue() {
        Map map = DeviceInfo2.parseProperties("hostname = a\n = nokey\nplain line\nhostname =  b \nsoftware = 1.2");

        assertEquals("b", map.get("hostname"));
        assertEquals("1.2", map.get("software"));
        assertFalse(map.containsKey(""));
        assertEquals(2, map.size());
    }
}
