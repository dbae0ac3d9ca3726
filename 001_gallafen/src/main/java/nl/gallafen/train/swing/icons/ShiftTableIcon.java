package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.PartVariant;
import nl.gallafen.train.model.ShiftConnection;
import nl.gallafen.train.model.ShiftTableState;

/**
 * Draws a shift table: a frame with the track that is shifted along it.
 */
public final class ShiftTableIcon extends PartIcon
{
	private Address position;
	private PartVariant variant;
	private ShiftConnection connection = ShiftConnection.EMPTY;
	private int count;

	public ShiftTableIcon()
	{
		this(1.0);
	}

	public ShiftTableIcon(double scale)
	{
		super(scale);
	}

	/**
	 * An icon that shows the given number of connections, with the given one marked.
	 */
	public ShiftTableIcon(double scale, ShiftConnection connection, int count)
	{
		this(scale);
		setConnection(connection);
		this.count = count;
	}

	/**
	 * Marks the connection; {@link ShiftConnection#EMPTY} marks none.
	 */
	public final void setConnection(ShiftConnection connection)
	{
		this.connection = connection != null ? connection : ShiftConnection.EMPTY;
	}

	/**
	 * Shows as many connections as the table holds.
	 */
	public final void setShiftTable(ShiftTableState table)
	{
		this.count = table != null ? table.getCount() : 0;
	}

	public final Address getPosition()
	{
		return position;
	}

	public final void setPosition(Address position)
	{
		this.position = position;
	}

	/**
	 * Keeps the variant the part is drawn in; the shape drawn is the same for every variant.
	 */
	@Override
	public void applyStyle(PartVariant item)
	{
		this.variant = item;
	}

	public final PartVariant getVariant()
	{
		return variant;
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		final Graphics2D g = (Graphics2D) g0.create();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			final int w = getIconWidth();
			final int h = getIconHeight();
			g.setColor(Color.GRAY);
			g.drawRect(x0 + 1, y0 + h / 4, w - 3, h / 2);
			g.setColor(Color.BLACK);
			g.drawLine(x0 + 2, y0 + h / 2, x0 + w - 3, y0 + h / 2);
			// One tick per connection along the frame; the marked one is drawn in red.
			for (int i = 0; i < count; i++)
			{
				final int x = x0 + 1 + (w - 3) * (i + 1) / (count + 1);
				g.setColor(i == connection.getPosition() ? Color.RED : Color.GRAY);
				g.drawLine(x, y0 + h / 4, x, y0 + h * 3 / 4);
			}
		}
		finally
		{
			g.dispose();
		}
	}
}
