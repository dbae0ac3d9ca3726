package nl.gallafen.train.model;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;

import org.junit.Test;

import nl.gallafen.util.ImmutableList;

/**
 * The trains a block holds, one of them active.
 */
public class ActiveTrainSetTest {

    private static Train2 train() {
        return (Train2) Proxy.newProxyInstance(Train2.class.getClassLoader(), new Class<?>[] { Train2.class },
                (p, m, a) -> {
                    switch (m.getName()) {
                    case "equals": return p == a[0];
                    case "hashCode": return System.identityHashCode(p);
                    case "toString": return "train";
                    default: return null;
                    }
                });
    }

    @Test
    public void removingAnotherTrainKeepsTheActiveTrain() {
        Train2 first = train();
        Train2 second = train();
        Train2 third = train();
        ActiveTrainSet set = ActiveTrainSet.ofList(0, ImmutableList.of(
                TrainState.control(first, Direction.NEXT, 0.0, null),
                TrainState.control(second, Direction.NEXT, 0.0, null),
                TrainState.control(third, Direction.NEXT, 0.0, null)));
        assertSame(first, set.removeTrain(third).getActive().getTrain());
    }
}
