package nl.gallafen.train.path;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.Crossing;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ResourceSet;

/**
 * A start side that leads straight to the target's group gives the steps on the way to it.
 */
public class RoutePlannerTest {

    private static <T> T item(Class<T> type, Node side) {
        ResourceSet[] resources = new ResourceSet[1];
        T item = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
                (proxy, method, args) -> switch (method.getName()) {
                    case "getResources" -> resources[0];
                    case "getPrevSideInfo" -> BlockSideInfo.of(Speeds.NONE, side);
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> null;
                }));
        resources[0] = new ResourceSet(item);
        return item;
    }

    @Test
    public void precomputedGroupFillsTheRoute() {
        Block2 to = item(Block2.class, null);
        BlockNode group = BlockNode.of(to, Direction.BOTH, RouteChoice.NONE);
        new Crossing(item(TwinSwitchable.class, null), CrossingState.OPEN, group);
        ConnectionSet result = ConnectionSet.create();
        assertEquals(group, RoutePlanner.searchRoute(item(Block2.class, group), TrackSide.NEXT, to, TrackSide.BOTH, result));
        assertEquals(1, result.size());
    }
}
