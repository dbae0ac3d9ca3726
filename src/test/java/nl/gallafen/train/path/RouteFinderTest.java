package nl.gallafen.train.path;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;

import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ConnectionSet;

/**
 * Candidate lanes are ordered by a weighted draw: a lane of weight 1 after one of weight 2 comes
 * first in about one draw of three.
 */
public class RouteFinderTest {

    private static LaneSide lane(int weight) {
        Turnout lane = (Turnout) Proxy.newProxyInstance(Turnout.class.getClassLoader(), new Class[] { Turnout.class },
                (proxy, method, args) -> switch (method.getName()) {
                    case "getWeight" -> weight;
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> null;
                });
        return new LaneSide(lane, TrackSide.NEXT);
    }

    @Test
    public void lighterLastLaneIsSometimesDrawnFirst() {
        LaneSide heavy = lane(2);
        LaneSide light = lane(1);
        boolean lightFirst = false;
        for (int i = 0; i < 200 && !lightFirst; i++) {
            lightFirst = RouteFinder.pickWeighted(ConnectionSet.copyOf(List.of(heavy, light))).getFirst() == light;
        }
        assertTrue(lightFirst);
    }
}
