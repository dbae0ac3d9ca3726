/*
 * A condition tied to one referenced rail item, pairing the item with a FeedbackCondition and
 * creating a FeedbackWatcher to follow it. Equality combines the superclass's reference comparison
 * with the condition.
 */
package nl.gallafen.train.model;

public final class FeedbackTrigger extends ReferencedCondition {

    private final FeedbackCondition condition;

    public FeedbackTrigger(RailItem block, FeedbackCondition condition) {
        super(block);
        this.condition = condition;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.FEEDBACK;
    }

    @Override
    public ObjectType describe() {
        return ObjectType.FEEDBACK;
    }

    public FeedbackCondition getCondition() {
        return condition;
    }

    public RailItem getBlock() {
        return (RailItem) getRef();
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + condition.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return isSame((FeedbackTrigger) obj);
    }

    public boolean isSame(FeedbackTrigger other) {
        // Both the reference, compared by the superclass, and the condition must match.
        return sameAs((ReferencedCondition) other) && condition.equals(other.condition);
    }

    @Override
    public String toString() {
        return "Feedback '" + describeRef() + "', " + condition;
    }

    @Override
    public boolean isSingle() {
        // Counts as single only while it refers to an item.
        return getRef() != null;
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        // Each call makes a new watcher, which listens only after activate.
        return new FeedbackWatcher(this, callback);
    }

    @Override
    public Marker getState() {
        // The condition is the state this trigger reports.
        return getCondition();
    }

}
