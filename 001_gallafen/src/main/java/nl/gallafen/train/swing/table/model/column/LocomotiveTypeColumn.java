package nl.gallafen.train.swing.table.model.column;

import nl.gallafen.train.model.LocomotiveItem;
import nl.gallafen.train.swing.table.column.AbstractColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Unnamed column showing the type of a locomotive; the single-space name keeps the header blank. It is bound to no
 * property, so accepts() is false for every kind and a property change never repaints it. The
 * cell value is the locomotive itself, from which the renderer shows its type.
 */
public class LocomotiveTypeColumn extends AbstractColumn
{

	public LocomotiveTypeColumn()
	{
		super(" ", ImmutableList.of());
	}

	@Override
	public Class getValueClass()
	{
		return LocomotiveItem.class;
	}

	public Object toValue(LocomotiveItem locomotive)
	{
		return locomotive;
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((LocomotiveItem) object);
	}
}
