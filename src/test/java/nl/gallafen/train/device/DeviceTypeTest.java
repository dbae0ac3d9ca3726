package nl.gallafen.train.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import nl.gallafen.train.model.DeviceAddress;

/**
 * The per-kind descriptions of devices: the none kind is empty, and root devices are ordered by
 * serial number, then by address.
 */
public class DeviceTypeTest {

    @Test
    public void theNoneKindIsEmpty() {
        assertTrue(DeviceType.NONE.isEmpty());
    }

    @Test
    public void rootDevicesWithoutASerialSortAfterThoseWithOne() {
        DeviceInfo a = device(3, "1");
        DeviceInfo b = device(2, null);
        DeviceInfo c = device(1, "2");
        List<DeviceInfo> list = new ArrayList<>(List.of(a, b, c));
        list.sort(DeviceType.ROOT.getComparator());
        assertEquals(List.of(a, c, b), list);
    }

    private static DeviceInfo device(long address, String serial) {
        Map<String, Object> attributes = new HashMap<>();
        if (serial != null) {
            attributes.put("serial", serial);
        }
        return DeviceInfo.create(DeviceAddress.of(address), attributes);
    }
}
