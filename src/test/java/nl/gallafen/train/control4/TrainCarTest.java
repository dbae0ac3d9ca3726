package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.NodeSet;

/**
 * A car follows the routes set for it, and lets go of them when it is torn down.
 */
public class TrainCarTest {

    @Test
    public void aDisposedCarNoLongerListensToItsRoutes() {
        List<Object> listeners = new ArrayList<>();
        CarRoute route = (CarRoute) Proxy.newProxyInstance(CarRoute.class.getClassLoader(),
                new Class<?>[] { CarRoute.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "addListener": listeners.add(args[0]); return null;
                    case "removeListener": listeners.remove(args[0]); return null;
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    case "toString": return "route";
                    default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        TrainCar car = new TrainCar("car", "1", CarType.DEFAULT, false);
        car.setCoupler(NodeSet.of(route));
        assertEquals(1, listeners.size());
        car.dispose();
        assertEquals(0, listeners.size());
    }
}
