package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The immutable values a block's definition is built from: its connections, permissions,
 * feedbacks and a loc's measured movement.
 */
public class BlockModelValuesTest {

    private static <T> T item(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
                (proxy, method, args) -> "hashCode".equals(method.getName())
                        ? Integer.valueOf(System.identityHashCode(proxy))
                        : "equals".equals(method.getName()) ? Boolean.valueOf(proxy == args[0]) : null));
    }

    @Test
    public void removingTheTrackOfTheSecondConnectionKeepsTheFirst() {
        Sensor first = item(Sensor.class);
        Sensor second = item(Sensor.class);
        ConnectionTable table = ConnectionTable.create(2, Arrays.asList(
                Connection.of(0, Direction.BOTH, first), Connection.of(1, Direction.BOTH, second)));

        ConnectionTable removed = table.withoutTrack(second);

        assertEquals(first, removed.getConnectionAt(0).getTrack());
        assertNull(removed.getConnectionAt(1).getTrack());
    }

    @Test
    public void removingTheLastAllowedBlockAllowsNothing() {
        LayoutBlock block = item(LayoutBlock.class);
        Permissions allowed = Permissions.of(false, BlockPermission.forBlock(block));

        assertFalse(allowed.without(block).allows(item(LayoutBlock.class), Direction.PREV));
    }

    @Test
    public void feedbacksBuiltApartFromTheSameSensorAreEqual() {
        Sensor sensor = item(Sensor.class);

        assertEquals(Feedbacks.EMPTY.with(sensor), Feedbacks.EMPTY.with(sensor));
    }

    @Test
    public void millisOfAMonthLongMovementDoNotWrap() {
        long month = TimeUnit.DAYS.toNanos(30);

        assertEquals(TimeUnit.DAYS.toMillis(30), Movement.of(0, 0, month).getMillis());
    }
}
