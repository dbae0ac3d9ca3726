package nl.gallafen.train.swing.table.model.column;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.swing.table.column.AbstractColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Unnamed column showing the type of a row of the decoder table; the single-space name keeps the
 * header blank. It is bound to no property, so accepts() is false for every kind and a property
 * change never repaints it.
 */
public class DecoderTypeColumn extends AbstractColumn
{

	public DecoderTypeColumn()
	{
		super(" ", ImmutableList.of());
	}

	@Override
	public Class getValueClass()
	{
		return BlockType.class;
	}

	public Object toValue(Block2 block)
	{
		return block.getType2();
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((Block2) object);
	}
}
