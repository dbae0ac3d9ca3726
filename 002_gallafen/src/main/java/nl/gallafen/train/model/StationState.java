package nl.gallafen.train.model;

/**
 * Routable item holding a FeedbackSlots store that can be read and replaced.
 */
public interface StationState extends RoutableItem {

   public abstract FeedbackSlots getDataStore();

   public abstract void setDataStore(FeedbackSlots store);

   /**
    * @return true when the feedback store reports a state other than the given one.
    */
   public abstract boolean contains(State state);

}
