package nl.gallafen.train.model;

/**
 * Routable item holding a FeedbackSlots store that can be read and replaced.
 */
public interface StationState extends RoutableItem {

   public abstract FeedbackSlots getDataStore();

   public abstract void setDataStore(FeedbackSlots store);

}
