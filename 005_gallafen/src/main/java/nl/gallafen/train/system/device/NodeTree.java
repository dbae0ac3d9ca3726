package nl.gallafen.train.system.device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import nl.gallafen.train.model.NodeNet;
import nl.gallafen.util.ImmutableList;

/**
 * The nodes known on the interfaces of the system.
 */
public final class NodeTree {

	private final List<NodeNet> nodes = new CopyOnWriteArrayList<>();

	public void add(final NodeNet node) {
		nodes.add(node);
	}

	public void remove(final NodeNet node) {
		nodes.remove(node);
	}

	/**
	 * @param filter the test a node must pass
	 * @return the nodes that pass the test, in the order they were added
	 */
	public ImmutableList select(final Predicate<NodeNet> filter) {
		final List<NodeNet> selected = new ArrayList<>();
		for (final NodeNet node : nodes) {
			if (filter.test(node)) {
				selected.add(node);
			}
		}
		return ImmutableList.copyOf(selected.toArray());
	}
}
