package nl.gallafen.train.swing.column;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

import nl.gallafen.swing.text.Formats;
import nl.gallafen.train.event.ValueEvent;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.SpeedDevice;

public final class DistanceValueColumn extends BaseColumn
	{
	/**
	 * Two decimals with grouping, so 1234.5 meters shows as "1,234.50 m" under a comma-grouping
	 * locale.
	 */
	public static final NumberFormat DISTANCE_FORMAT = Formats.numberFormat("#,###,##0.00");

	public DistanceValueColumn(boolean compact)
		{
		super("distance",
			  "distance.short",
			  compact);

		component.setHorizontalAlignment(SwingConstants.TRAILING);
		}

	@Override
	protected void update(Locomotive locomotive)
		{
		// Only speed devices carry timing data; other locomotives get an empty cell.
		if (locomotive instanceof SpeedDevice)
			{
			double distance = ((SpeedDevice)locomotive).getTiming().getMeters();

			setText(DISTANCE_FORMAT.format(distance) + " m");
			setActive(locomotive.isActive());
			}
		else
			{
			clearValue();
			}

		setActive(locomotive.isActive());
		}

	@Override
	public int getMinimumWidth()
		{
		return 80;
		}

	@Override
	public final void resetValue(ValueEvent event)
		{
		// A reset sets the distance value to zero meters.
		event.setValue(0d);
		}
	}
