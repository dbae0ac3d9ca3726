package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.Carriage;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.util.Messages;
import nl.gallafen.util.AlphanumericComparator;

/**
 * Column showing the name of a carriage's decoder as text.
 */
public final class TrainPropertyColumn extends AbstractColumn
{

	public TrainPropertyColumn(PropertyKind page)
	{
		this(Messages.getString("train"), page);
	}


	
	public TrainPropertyColumn(String name, PropertyKind kind)
	{
		super(name, kind); 
	}


	/**
	 * The cell is always editable; canEdit returns true for every carriage.
	 */
	@Override
	public boolean isEditable(Object row)
	{
		return canEdit((Carriage) row);
	}

	public boolean canEdit(Carriage carriage)
	{
		return true;
	}

		@Override
		public Class getValueClass()
		{
			return String.class;
		}

		@Override
		public Comparator getComparator()
		{
			// Null-safe ordering: carriages without a decoder sort before those with one, two
			// without compare equal, otherwise names compare case-insensitively.
			return (first, second) -> {
		    Decoder decoder1 = ((Carriage) first).getDecoder();
		    Decoder decoder2 = ((Carriage) second).getDecoder();
		    if (decoder1 == null)
			{
			    return decoder2 == null ? 0 : -1;
			}
		    else
			{
			    if (decoder2 == null)
				{
				    return 1;
				}
			    else
				{
				    return AlphanumericComparator.INGORE_CASE
						    .compare(decoder1.getName(),
						       decoder2.getName());
				}
			}
			};
		}

	@Override
	public Object getAggregate(Object row, Object value)
	{
		return toAggregate((Carriage) row, value);
	}

	
	
	/**
	 * Always returns null, whatever value is passed.
	 */
	public Carriage toAggregate(Carriage carriage, Object value)
	{
		return null;
	}



	@Override
	public Object getValue(Object row)
	{
		return toValue((Carriage) row);
		}

		
	public Object toValue(Carriage carriage)
		{
		Decoder decoder = carriage.getDecoder();
		// A carriage without a decoder shows "-"; the carriage itself must not be null.
		return decoder != null ? decoder.getName() : "-";
		}

}
