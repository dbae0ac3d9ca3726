package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Graphics2D;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.ShiftConnection;
import nl.gallafen.train.model.ShiftTableState;

/**
 * Draws a shift table: a frame with the track that is shifted along it.
 */
public final class ShiftTableIcon extends ShapePartIcon
{
	private Address position;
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

	@Override
	protected void paintShape(Graphics2D g, int x0, int y0, int w, int h)
	{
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
}
