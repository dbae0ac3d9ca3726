package nl.gallafen.train.track.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceSet;

/**
 * Transfer tables whose sub-nodes differ only in their route choice match, but are not equal.
 */
public class TransferTableTest {

    private static Block2 block() {
        ResourceSet[] resources = new ResourceSet[1];
        Block2 block = (Block2) Proxy.newProxyInstance(Block2.class.getClassLoader(), new Class[] { Block2.class },
                (proxy, method, args) -> switch (method.getName()) {
                    case "getResources" -> resources[0];
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> null;
                });
        resources[0] = new ResourceSet(block);
        return block;
    }

    @Test
    public void tablesWithOtherSubNodesStayApartInASet() {
        Block2 block = block();
        TransferTable a = new TransferTable(null, Direction.NEXT,
                ImmutableList.of(BlockNode.of(block, Direction.PREV, RouteChoice.DEFAULT)));
        TransferTable b = new TransferTable(null, Direction.NEXT,
                ImmutableList.of(BlockNode.of(block, Direction.PREV, RouteChoice.NONE)));
        assertTrue(a.sameNode(b));
        assertEquals(2, new HashSet<>(Arrays.asList(a, b)).size());
    }
}
