package nl.gallafen.train.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import nl.gallafen.train.model.Address2;

/**
 * The column schemas that list entities: the empty one has no columns, and the entity info list
 * is ordered by serial number, then by address.
 */
public class SchemaTest {

    @Test
    public void theEmptySchemaIsEmpty() {
        assertTrue(Schema.EMPTY.isEmpty());
    }

    @Test
    public void entitiesWithoutASerialSortAfterThoseWithOne() {
        Entity a = entity(3, "1");
        Entity b = entity(2, null);
        Entity c = entity(1, "2");
        List<Entity> list = new ArrayList<>(List.of(a, b, c));
        list.sort(Schema.ENTITY_INFO.getComparator());
        assertEquals(List.of(a, c, b), list);
    }

    private static Entity entity(int address, String serial) {
        Map<String, Object> properties = new HashMap<>();
        if (serial != null) {
            properties.put("serial", serial);
        }
        return Entity.of(Address2.of(address), properties);
    }
}
