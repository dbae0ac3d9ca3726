/*
 * Indexes a set of connections two ways, as an ordered list and as a slot array by step number. It
 * answers queries by step, by side and by sensor, and its accept method feeds each attached sensor
 * into a collection. Neither the list nor the slot array is changed after construction.
 * withoutTrack returns a new table with a sensor detached, and returns this table when nothing
 * changes. DEFAULT has six connections with steps 0 to 5, each usable from both sides and with no
 * sensor.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;

public final class ConnectionTable implements CollectionSink {

    public static final int SLOT_COUNT = 6;

    public static final ImmutableList EMPTY = ImmutableList.empty();
    private static final ImmutableList DEFAULT_CONNECTIONS;
    public static final ConnectionTable DEFAULT;

    /**
     * Each connection's step must lie in 0 to slotCount-1, or the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ConnectionTable create (int slotCount, Collection connections) {

        return new ConnectionTable (slotCount, ImmutableList.copyOf (connections));
    }

    static {
        // Step i goes to array position i, so list position and step agree in DEFAULT.
        Connection[] connections = new Connection[SLOT_COUNT];
        for (int i = 0 ; i < SLOT_COUNT ; i++) {
            Connection connection = Connection.of (i, Direction.BOTH, null);
            connections[i] = connection;
        }
        
        DEFAULT_CONNECTIONS = ImmutableList.ofArray (connections);
        DEFAULT = new ConnectionTable (SLOT_COUNT, DEFAULT_CONNECTIONS);
    }

    private final Connection[] slots;
    private final ImmutableList connections;

    private ConnectionTable (int slotCount, ImmutableList connections) {
        super ();

        this.slots = new Connection [slotCount];
        this.connections = connections;

        // A later connection with the same step overwrites an earlier one in slots, but the list
        // keeps both. Steps with no connection leave a null slot.
        for (Connection connection : (Iterable<Connection>) connections) {
            int step = connection.getStep();
            this.slots[step] = connection;
        }
    }

    public int getSlotCount () {

        return slots.length;
    }

    /**
     * A step outside 0 to slotCount-1 throws ArrayIndexOutOfBoundsException. An empty slot gives
     * null.
     */
    public Connection getConnectionAt (int step) {

        return slots[step];
    }

    public boolean hasConnection (int step) {

        return getConnectionAt (step) != null;
    }

    /**
     * This counts list entries, so it can exceed the number of filled slots when steps repeat.
     */
    public int getConnectionCount () {

        return connections.size ();
    }

    /**
     * Returns the step of the connection at the given position
     * in the connection list.
     */
    public int getStep (int index) {

        return ((Connection) connections.get (index)).getStep();
    }

    /**
     * Returns how many connections can be used from the given side,
     * counting connections usable from both sides as well.
     */
    public int countConnections (Direction side) {

        int count = 0;

        for (Connection connection : (Iterable<Connection>) connections) {

            Direction direction = connection.getSide ();
            // Example: with DEFAULT every side counts all six, since each connection is BOTH.
            if (direction.isBoth () || direction == side) {

                count++;
            }
        }

        return count;
    }

    public List getConnectionsFor (Direction side) {

        // Counting first sizes the list exactly. The filter below must stay the same as in
        // countConnections.
        int count = countConnections (side);
        List list = ListFactory.newList (count);

        for (Connection connection : (Iterable<Connection>) connections) {

            Direction direction = connection.getSide ();
            if (direction.isBoth () || direction == side) {

                list.add (connection);
            }
        }

        return list;
    }

    public ImmutableList getConnectionList () {

        return connections;
    }

    /**
     * Adds the non-null sensors in list order. A sensor held by two connections is offered to the
     * bucket twice.
     */
    @Override
    public void accept (Collection bucket) {

        for (Connection connection : (Iterable<Connection>) connections) {

            Sensor track = connection.getTrack();
            if (track != null) {

                bucket.add (track);
            }
        }
    }

    public Connection getConnectionFor (Sensor track) {

        for (Connection connection : (Iterable<Connection>) connections) {

            // Matches by reference. Passing null finds the first connection that has no sensor,
            // and no match returns null after the loop.
            if (track == connection.getTrack()) {

                return connection;
            }
        }

        return null;
    }

    public ConnectionTable withoutTrack (Sensor track) {

        // Stays null until the first match, so a table with no matching sensor allocates nothing
        // and returns itself.
        Connection[] removed = null;

        int index = 0;
        for (Connection connection : (Iterable<Connection>) connections) {

            if (track == connection.getTrack ()) {

                // Earlier entries are copied when the array is made at the first match.
                if (removed == null) {
                    removed = new Connection [getConnectionCount ()];
                    for (int i = 0 ; i < index ; i++) {
                        removed [i] = (Connection) connections.get (i);
                    }
                }
                
                // Every matching entry is cleared. Example: sensors [a, b, a] with track a gives
                // [null, b, null], with entry 1 copied unchanged.
                removed [index] = connection.withTrack (null);
            }
            else if (removed != null) {
                
                // After the first match each unmatched entry must still be copied, or its position
                // would be left null.
                removed [index] = connection;
            }

            index++;
        }
        
        // The new table keeps the slot count and the list order of this one.
        return removed == null ?
            this :
            new ConnectionTable (getSlotCount (), ImmutableList.ofArray (removed));
    }
}
