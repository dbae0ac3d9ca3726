/*
 * Side column of the connection table: shows the TrackSide of active rows, "-" for inactive ones,
 * and stores edited sides back into the row.
 */
package nl.gallafen.train.swing.editor3;

class SideColumn2 extends ConnectionColumn {
    final ConnectionsPanel owner;
    final ConnectionTableModel2 model;

    SideColumn2(ConnectionTableModel2 tableModel, String key,
            Class columnClass, ConnectionsPanel owner) {
        super(key, columnClass);
        model = tableModel;
        this.owner = owner;
    }

    public Object getSide(ConnectionState s) {
        return s.isActive() ? s.getSide() : "-";
    }

    /**
     * @return the connection if something changed, null else.
     */
    public ConnectionState setSide(ConnectionState s, Object newSide) {
        // instanceof is false for null, so a null edit leaves the side as it is and returns null.
        if (newSide instanceof nl.gallafen.train.model.TrackSide) {
            nl.gallafen.train.model.TrackSide ts = (nl.gallafen.train.model.TrackSide) newSide;
            // An unchanged side returns null, the "nothing changed" result that getAggregate
            // passes back.
            if (s.getSide() != ts) {
                s.setSide(ts);
                return s;
            }
        }
        return null;
    }

    @Override
    public Object getAggregate(Object target, Object value) {
        return setSide((ConnectionState) target, value);
    }

    @Override
    public Object getValue(Object target) {
        return getSide((ConnectionState) target);
    }

}
