/*
 * Table column for the feedback sensor of a transfer connection: getValue shows the sensor, or "-"
 * for a disabled connection, and convertValue stores an edited value. convertValue returns the
 * changed connection, or null when nothing changed or the value is neither null nor a Sensor; a
 * null value clears the sensor. The Object overloads cast the row and delegate.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Sensor;

class ObjectColumn extends TransferConnectionColumn
{

    final TransferConnectionsPanel panel;
    final ConnectionTableModel model;

    ObjectColumn(ConnectionTableModel m, String name, Class type, TransferConnectionsPanel panel)
    {
        super(name, type);

        this.model = m;
        this.panel = panel;
    }

    public Object getValue(TransferConnectionState connection)
    {
        return connection.isEnabled() ? connection.getFeedback() : "-";
    }

    public TransferConnectionState convertValue(TransferConnectionState connection, Object value)
    {
        if ((value == null) | (value instanceof Sensor))
        {
            Sensor item = (Sensor)value;

            if (item != connection.getFeedback())
            {
                connection.setFeedback(item);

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
