package nl.gallafen.train.swing.table.column;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.util.ImmutableList;

/**
 * Base for the model table columns; each column carries a ImmutableList that decides which property
 * kinds it applies to.
 */
public abstract class AbstractColumn extends Column
{
	private final ImmutableList filter;


	public AbstractColumn(String name, PropertyKind kind)
	{
		this(name, ImmutableList.of(kind));
	}


	/**
	 * For the property keys that carry their own state flags, such as those of feedbacks and lanes.
	 */
	public AbstractColumn(String name, Enabled kind)
	{
		this(name, ImmutableList.of(kind));
	}


	public AbstractColumn(String name, Property kind)
	{
		this(name, ImmutableList.of(kind));
	}


	public AbstractColumn(String name, ImmutableList filter)
	{
		super(name);
		this.filter = filter;
	}



	/**
	 * True when this column's filter contains the given kind, e.g. to pick the columns a property
	 * change affects.
	 */
	public boolean accepts(PropertyKind kind)
	{
		return filter.contains(kind);
	}

	
	
}
