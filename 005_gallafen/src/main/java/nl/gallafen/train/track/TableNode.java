/*
 * Holds an immutable run of sub-nodes placed at an absolute offset. At construction the run is
 * trimmed to the span from the first to the last present node, and this table becomes their
 * parent. Absolute indexes map to list slots by subtracting the offset. Searches return the first
 * hit in list order, while getEnd follows only the subclass's head.
 */
package nl.gallafen.train.track;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Item;

public abstract class TableNode extends TrackObject
{
	protected static final ImmutableList EMPTY = ImmutableList.empty();

	private final ImmutableList items;
	private final int offset;

	protected TableNode(Item owner, int offset, ImmutableList items)
	{
		super(owner);

		if (items == null || items.isEmpty())
		{
			this.items = EMPTY;
			this.offset = offset;
		}
		else
		{
			// keep only the range from the first to the last present node
			int i = 0;
			int start = 0;
			int end = -1;

			for (Node node : (Iterable<Node>) items)
			{
				if (node.isPresent())
				{
					if (node instanceof TrackBase)
						((TrackBase) node).parent = this;

					if (end < 0)
						start = i;
					end = i;
				}
				i++;
			}

			// Example: items [absent, A, absent, B, absent] at offset 3 give start 1 and end 3, so
			// the list becomes [A, absent, B] at offset 4. With no present node, end stays -1,
			// slice(0, 0) is empty and the offset is unchanged.
			this.items = items.slice(start, (end + 1));
			this.offset = offset + start;
		}
	}

	public final int size()
	{
		return items.size();
	}

	public final ImmutableList getItems()
	{
		return items;
	}

	public int getOffset()
	{
		return offset;
	}

	public final int indexOf(Node node)
	{
		int i = items.positionOf(node);
		return i < 0 ? -1 : i + offset;
	}

	public final Node get(int index)
	{
		int i = index - offset;
		// An index outside the stored range returns null rather than throwing.
		return i < 0 || i >= items.size() ? null : (Node) items.get(i);
	}

	protected abstract Node getHead();

	@Override
	public final Linkable findWith(Finder finder)
	{
		for (Node node : (Iterable<Node>) items)
		{
			Linkable result = node.findWith(finder);
			if (result != null)
				return result;
		}
		return null;
	}

	@Override
	public Linkable findOther(Finder finder)
	{
		for (Node node : (Iterable<Node>) items)
		{
			Linkable result = node.findOther(finder);
			if (result != null)
				return result;
		}
		return null;
	}

	@Override
	public final Linkable getEnd()
	{
		Node head = getHead();
		return head != null ? head.getEnd() : null;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + items.hashCode();
		return result;
	}

	protected final boolean sameAs(TableNode o)
	{
		return sameReference(o) && offset == o.offset && items.contentEquals(o.items);
	}

	protected final boolean sameStructureAs(TableNode node)
	{
		return sameReference(node) && offset == node.offset && itemsMatch(node.items);
	}

	private boolean itemsMatch(ImmutableList items)
	{
		if (this.items.size() != items.size())
			return false;

		int i = 0;
		for (Node node : (Iterable<Node>) this.items)
			if (node != null ? !node.sameAs((Node) items.get(i++)) : items.get(i++) != null)
				return false;
		return true;
	}

	public abstract TableNode reversed();

	public abstract TableNode withItems(ImmutableList nodes);

	public final ImmutableList getLinked()
	{
		return items.filter((Predicate<Node>) Node::isPresent);
	}

	public final TableNode withValues(List list)
	{
		int size = items.size();
		if (size == 0 || list.isEmpty())
			return this;

		// Trimming leaves a one-entry table holding a present node, so the first value replaces
		// it.
		if (size == 1)
			return withItems(ImmutableList.singleton(list.get(0)));

		Iterator iterator = list.iterator();
		// Present entries take the values in order. Absent entries, and present ones left after
		// the list runs out, stay as they were. Extra values are ignored.
		return withItems(ImmutableList.mapCollection(items, (Function<Node, Node>) node ->
		{
			return node.isPresent() && iterator.hasNext() ? (Node) iterator.next() : node;
		}));
	}
}
