/*
 * Extends a table node with a mode value key that takes part in hashing, equality and structural
 * comparison. Subclasses implement withType to make a copy with a different key. The key must not
 * be null, or hashCode throws a NullPointerException.
 */
package nl.gallafen.train.track;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.ModeValue;
import nl.gallafen.train.model.TableAccessory;

public abstract class KeyedTableNode extends TableNode
{
	private final ModeValue type;

	public KeyedTableNode(TableAccessory model, ModeValue type, int offset, ImmutableList items)
	{
		super(model, offset, items);
		this.type = type;
	}

	public final ModeValue getType()
	{
		return this.type;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + type.hashCode();
		return result;
	}

	protected final boolean sameAs(KeyedTableNode other)
	{
		// Keys are compared by identity, so two distinct but equal ModeValue instances make the
		// nodes differ.
		return super.sameAs(other) && type == other.type;
	}

	protected final boolean sameStructureAs(KeyedTableNode node)
	{
		return super.sameStructureAs(node) && this.type == node.type;
	}

	public abstract KeyedTableNode withType(ModeValue type);
}
