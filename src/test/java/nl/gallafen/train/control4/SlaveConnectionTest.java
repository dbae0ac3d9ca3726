package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.callbacks.TrainLicenseListener;

/**
 * A client of another instance takes the licence it is told of like the program on its own: the
 * car limit of the licence reaches its train list.
 */
public class SlaveConnectionTest {

    private static TrainLicense licenceWithCarLimit(final int limit) {
        return (TrainLicense) Proxy.newProxyInstance(TrainLicense.class.getClassLoader(),
                new Class<?>[] { TrainLicense.class }, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return "getCarLimit".equals(method.getName()) ? limit : 0;
                    if (type == boolean.class) return false;
                    return null;
                });
    }

    @Test
    public void licenceLimitsTheCarsOfASlave() {
        AbstractController slave = (AbstractController) SlaveConnection.createEmpty();
        ((TrainLicenseListener) slave).onLicense(licenceWithCarLimit(3));
        assertEquals(3, ((TrainRegistry) slave.getCars()).getCarLimit());
    }
}
