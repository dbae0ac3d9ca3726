package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.util.ImmutableList;

/**
 * Binding an item fills the block and station lists the panels choose from.
 */
public class PanelBinderTest {

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Object result) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> method.getReturnType().isInstance(result) ? result : null);
    }

    @Test
    public void bindReadsBlocksAndStations() {
        nl.gallafen.common.ImmutableList blocks = nl.gallafen.common.ImmutableList.of(stub(Block2.class, null));
        ImmutableList stations = ImmutableList.of("station");
        Host host = (Host) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { Host.class },
                (proxy, method, args) -> method.getName().equals("getBlocks") ? stub(ItemCollection.class, blocks)
                        : method.getName().equals("getStation") ? stub(ItemRegistry.class, stations) : null);
        PanelBinder binder = new PanelBinder(host, item -> { });

        binder.bind(null);

        assertEquals(1, binder.getBlocks().getSize());
        assertEquals(1, binder.getStations().getSize());
    }
}
