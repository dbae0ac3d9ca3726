/*
 * Table column for the side of a transfer connection: getValue shows the side, or "-" when the
 * connection is disabled. convertValue returns the changed connection, or null when the side is
 * unchanged or the value is not a Direction, so unlike the sensor column a null value never clears
 * it; the Object overloads cast the row and delegate.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Direction;

class TransferColumn extends TransferConnectionColumn
{

    final TransferConnectionsPanel panel;
    final ConnectionTableModel model;

    TransferColumn(ConnectionTableModel m, String name, Class type, TransferConnectionsPanel panel)
    {
        super(name, type);

        this.model = m;
        this.panel = panel;
    }

    public Object getValue(TransferConnectionState connection)
    {
        return connection.isEnabled() ? connection.getSide() : "-";
    }

    public TransferConnectionState convertValue(TransferConnectionState connection, Object value)
    {
        if (value instanceof Direction)
        {
            Direction side = (Direction)value;

            if (side != connection.getSide())
            {
                connection.setSide(side);

                return connection;
            }
        }

        return null;
    }

    @Override
    public Object getValue(Object row)
    {
        return getValue((TransferConnectionState)row);
    }

    @Override
    public Object convertValue(Object row, Object value)
    {
        return convertValue((TransferConnectionState)row, value);
    }
}
