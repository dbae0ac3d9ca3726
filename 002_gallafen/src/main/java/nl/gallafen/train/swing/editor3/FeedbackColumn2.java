/*
 * Feedback column of the connection table: shows each active row's feedback item, "-" for inactive
 * rows, and writes edited feedback back into the row.
 */
package nl.gallafen.train.swing.editor3;

class FeedbackColumn2 extends ConnectionColumn {
    final ConnectionsPanel owner;
    final ConnectionTableModel2 model;

    FeedbackColumn2(ConnectionTableModel2 tableModel, String key,
            Class columnClass, ConnectionsPanel owner) {
        super(key, columnClass);
        model = tableModel;
        this.owner = owner;
    }

    public Object getFeedback(ConnectionState s) {
        // Inactive rows yield the string "-", so values of this column are not always RailItem.
        return s.isActive() ? s.getFeedback() : "-";
    }

    /**
     * @return the connection if something changed, null else.
     */
    public ConnectionState setFeedback(ConnectionState s,
            Object newFeedback) {
        // Null is accepted and clears the feedback; a value of any other type is ignored and gives
        // null.
        if (newFeedback == null
                || newFeedback instanceof nl.gallafen.train.model.RailItem) {
            nl.gallafen.train.model.RailItem feedback = (nl.gallafen.train.model.RailItem) newFeedback;
            // Compared by identity: choosing the same item again returns null, meaning nothing
            // changed.
            if (s.getFeedback() != feedback) {
                s.setFeedback(feedback);
                return s;
            }
        }
        return null;
    }

    @Override
    public Object getAggregate(Object target, Object value) {
        return setFeedback((ConnectionState) target, value);
    }

    @Override
    public Object getValue(Object target) {
        return getFeedback((ConnectionState) target);
    }

}
