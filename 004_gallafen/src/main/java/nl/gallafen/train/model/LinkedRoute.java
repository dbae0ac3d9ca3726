package nl.gallafen.train.model;

/**
 * Abstraction for a linked route.
 */
public abstract class LinkedRoute {


    // Fields ===================================================================

    private final Configurable2 head;


    private final LinkedRoute tail;


    // Init =====================================================================

    public LinkedRoute(Configurable2 pHead, LinkedRoute pTail) {

        head = pHead;
        tail = pTail;
    }


    // Query ====================================================================

    public Configurable2 getHead() {

        return head;
    }


    public LinkedRoute getTail() {

        return tail;
    }


    /**
     * Check whether the given configurable is part of this route.
     *
     * @param pItem Configurable item.
     */
    public boolean contains(Configurable2 pItem) {

        // Compares by identity and recurses once per link, so depth grows with route length.
        boolean ret;

        if (head == pItem) {
            ret = true;

        } else {
            LinkedRoute trail = getTail();

            ret = (trail != null ? trail.contains(pItem) : false);
        }

        return ret;
    }


    /**
     * Removes only the first link whose head is pItem, reusing the unchanged tail; returns this
     * when none matches.
     */
    public LinkedRoute without(Configurable2 pItem) {

        LinkedRoute ret;

        if (head == pItem) {
            // This is the one we want to remove.
            ret = tail;

        } else if (tail != null) {
            // Check tail for match.
            LinkedRoute newTal = tail.without(pItem);

            // Identity shows whether anything below was removed.
            if (newTal != tail) {
                // Route has changed, so return new route with same head
                // but new tail.
                ret = withTail(head, newTal);

            } else {
                ret = this;
            }

        } else {
            // Nothing changed.
            ret = this;
        }

        return ret;
    }


    // Utility ==================================================================

    protected abstract LinkedRoute withTail(
        Configurable2 pHead, LinkedRoute pTail);


    @Override
    public String toString() {

        LinkedRoute tail = getTail();

        // Heads are listed front to back, separated by commas.
        return head.getName2() + (tail != null ? ", " + tail.toString() : "");
    }
}
