package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import nl.gallafen.util.ImmutableList;
import org.junit.Test;

/**
 * The speed sensors a controller reports, as {@link DeviceList} holds them: looked up by address,
 * and compared to the last report to see whether it changed.
 */
public class DeviceListTest {

    @Test
    public void findsTheFirstDeviceAtAnAddressAndSeesAChangedReport() {
        DeviceInfo first = new DeviceInfo(SpeedDeviceType.RAILSPEED, "", 3);
        DeviceInfo second = new DeviceInfo(SpeedDeviceType.RAILSPEED, "Station", 3);
        DeviceList list = DeviceList.of(ImmutableList.of(first, second));

        assertSame(first, list.findById(3));
        assertNull(list.findById(4));

        assertSame(DeviceList.EMPTY, DeviceList.of(null));
        assertSame(DeviceList.EMPTY, DeviceList.of(ImmutableList.empty()));

        DeviceList again = DeviceList.of(ImmutableList.of(new DeviceInfo(SpeedDeviceType.RAILSPEED, "", 3),
                new DeviceInfo(SpeedDeviceType.RAILSPEED, "Station", 3)));
        assertEquals(list, again);
        assertNotEquals(list, DeviceList.of(ImmutableList.of(first)));
    }
}
