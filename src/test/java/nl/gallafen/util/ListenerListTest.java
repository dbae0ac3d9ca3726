package nl.gallafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

/**
 * The listener lists that carry the model's events: each listener is held once, and a snapshot
 * taken for notifying stays as it was while listeners come and go.
 */
public class ListenerListTest {

	@Test
	public void equalListenersAreHeldOnce() {
		ListenerList list = ListenerList.create();
		assertEquals(1, list.add("a"));
		assertEquals(1, list.add(new String("a")));
		assertEquals(2, list.add("b"));
		assertEquals(1, list.remove("a"));
		assertEquals(1, list.size());
		list.clear();
		assertTrue(list.isEmpty());
		assertTrue(list.current().isEmpty());
	}

	@Test
	public void snapshotKeepsRemovedListeners() {
		// A list made with a capacity starts with a buffer and is frozen by current(); one made
		// without is frozen from the start.
		for (ListenerList list : new ListenerList[] { ListenerList.createWithCapacity(4), ListenerList.create() }) {
			list.add("a");
			list.add("b");
			ImmutableList snapshot = list.current();
			list.remove("a");
			assertEquals(2, snapshot.size());
			assertEquals(1, list.current().size());

			List<Object> seen = new ArrayList<>();
			list.forEach((Consumer<Object>) seen::add);
			assertEquals(List.of("b"), seen);
		}
	}
}
