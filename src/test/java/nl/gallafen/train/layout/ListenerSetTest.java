package nl.gallafen.train.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import nl.gallafen.train.model.Configurable2;

/**
 * The block set a train tracks: filled from its permissions, it attaches to the blocks that come
 * in and detaches from those that go, and reports whether anything changed.
 */
public class ListenerSetTest {

	private final List<String> events = new ArrayList<String>();

	private final ListenerSet set = new ListenerSet(8, "ctx") {
		@Override
		public void onItemAdded(Configurable2 item, Object context) {
			events.add("+" + item.getName2() + "@" + context);
		}

		@Override
		public void onItemRemoved(Configurable2 item, Object context) {
			events.add("-" + item.getName2() + "@" + context);
		}
	};

	private static Configurable2 block(final String name) {
		return (Configurable2) Proxy.newProxyInstance(ListenerSetTest.class.getClassLoader(),
				new Class[] { Configurable2.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					case "getName2":
					case "toString":
						return name;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	@Test
	public void setFromAttachesNewBlocksDetachesGoneOnesAndReportsChange() {
		Configurable2 a = block("A");
		Configurable2 b = block("B");
		Configurable2 c = block("C");

		assertTrue(set.setFrom(to -> to.addAll(Arrays.asList(a, b)), null));
		assertEquals(2, set.size());
		assertTrue(events.containsAll(Arrays.asList("+A@ctx", "+B@ctx")));

		events.clear();
		assertTrue(set.setFrom(to -> to.addAll(Arrays.asList(b, c)), null));
		assertEquals(Arrays.asList("-A@ctx", "+C@ctx"), events);

		// The same blocks again change nothing and call no hook.
		events.clear();
		assertFalse(set.setFrom(to -> to.addAll(Arrays.asList(c, b)), null));
		assertTrue(events.isEmpty());
		assertEquals(2, set.size());
	}

	@Test
	public void clearDetachesEveryBlock() {
		set.replaceItem(null, block("A"));
		set.replaceItem(null, block("B"));
		events.clear();

		set.clear();
		assertTrue(set.isEmpty());
		assertEquals(2, events.size());
		assertTrue(events.containsAll(Arrays.asList("-A@ctx", "-B@ctx")));
	}
}
