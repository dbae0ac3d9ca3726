package nl.gallafen.train.swing.table.column;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.util.Command;

/**
 * Base for the model table columns; each column carries a Command that decides which property
 * kinds it applies to.
 */
public abstract class AbstractColumn extends Column
{
	private final Command filter;


	public AbstractColumn(String name, PropertyKind kind)
	{
		this(name, Command.of(kind));
	}


	public AbstractColumn(String name, Command filter)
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
