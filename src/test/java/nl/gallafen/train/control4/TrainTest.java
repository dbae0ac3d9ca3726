package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A train with a controller hands its changes to that controller.
 */
public class TrainTest {

    @Test
    public void resetStateEndsTheRouteRatherThanStoppingIt() {
        List<String> calls = new ArrayList<>();
        TrainListener controller = (TrainListener) Proxy.newProxyInstance(TrainListener.class.getClassLoader(),
                new Class<?>[] { TrainListener.class }, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                });
        TrainImpl train = new TrainImpl("T1", "T1", false);
        train.setBehaviour(controller);
        train.resetState();
        assertEquals(Arrays.asList("onTrainReversed"), calls);
    }
}
