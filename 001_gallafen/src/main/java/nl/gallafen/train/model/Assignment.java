package nl.gallafen.train.model;

/**
 * Binds a function item to a function place together with a function index.
 *
 * <p>{@code Assignment} values are immutable; the {@code with*} methods return a modified copy and
 * are the only way state changes.
 */
public final class Assignment implements ElementSubject, Link {
    /**
     * Upper bound for a function index. No code here checks it, so ofIndexed and withIndex accept
     * any int.
     */
    public static final int MAX_INDEX = 2000;

    /**  the function item of this assignment */
    private final FunctionItem item;
    /**  the place that runs the function */
    private final FunctionPlace place;
    /**  the function index used on the place */
    private final int index;

    /**
     * Factory method that creates an {@link Assignment} with the item's default function index.
     *
     * @param item  the function item
     * @param place the place that runs the function
     * @return a new immutable assignment
     * @see #ofIndexed(FunctionItem, FunctionPlace, int)
     */
    public static Assignment of(FunctionItem item, FunctionPlace place) {
        // Calls item.defaultIndex() before anything else, so a null item fails here with a
        // NullPointerException.
        return ofIndexed(item, place, item.defaultIndex());
    }

    /**
     * Factory method that creates an assignment with an explicit function index.
     *
     * @param item  the function item
     * @param place the place that runs the function
     * @param index the function index used on the place
     * @return a new immutable assignment
     * @see #of(FunctionItem, FunctionPlace)
     */
    public static Assignment ofIndexed(FunctionItem item, FunctionPlace place, int index) {
        // Null arguments are stored as given. They fail later in hashCode, sameAs, toString or the
        // with methods.
        return new Assignment(item, place, index);
    }

    /**
     * The constructor is {@code private} so that callers must go through {@link #of} or
     * {@link #ofIndexed}.
     */
    private Assignment(FunctionItem item, FunctionPlace place, int index) {
        this.item = item;
        this.place = place;
        this.index = index;
    }

    /**
     * Returns the name of the underlying {@link #item}.  Convenience accessor so callers do not
     * need to first obtain the item.
     *
     * @return the item's name
     */
    public String getItemName() {
        return this.item.getName();
    }

    /**
     * Returns the function item.
     *
     * @return the item
     */
    public FunctionItem getItem() {
        return item;
    }

    /**
     * Returns the place that runs the function.
     *
     * @return the place
     */
    public FunctionPlace getPlace() {
        return place;
    }

    /**
     * Returns the function index used on the place.
     *
     * @return the function index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns {@code true} if the referenced place is enabled.
     *
     * @return {@code true} if the place is enabled; {@code false} otherwise
     */
    public boolean isEnabled() {
        return this.place.isEnabled();
    }

    /**
     * Returns an int hash code derived from the item, place and index.
     *
     * @return the computed hash code
     */
    @Override
    public int hashCode() {
        // Uses the same 31-multiplier scheme as java.util.Objects.hash, so it agrees with sameAs.
        // Equal item, place and index give equal hashes.
        int result = 1;
        result = 31 * result + item.hashCode();
        result = 31 * result + place.hashCode();
        result = 31 * result + index;
        return result;
    }

    /**
     * Field-by-field equality used by {@link #equals} and by callers that compare two
     * assignments without an unchecked cast.
     *
     * @param other the {@code Assignment} to compare with
     * @return {@code true} if the item, place, and index are all equal
     */
    public boolean sameAs(Assignment other) {
        // Throws NullPointerException when other is null. equals filters null out before it calls
        // this.
        return this.item.equals(other.item) && this.place.equals(other.place)
                && this.index == other.index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The getClass check above makes this cast always succeed, because the class is final.
        return this.sameAs((Assignment) obj);
    }

    /**
     * Returns a human-readable representation of this assignment, for example
     * {@code "Light 1 -> Headlight (0)"}.
     *
     * @return the formatted string
     */
    @Override
    public String toString() {
        // Uses place.name(), while getItemName uses item.getName().
        return this.item.getName() + " -> " + this.place.name() + " (" + this.index + ")";
    }

    /**
     * Returns a copy of this assignment that references a different item, preserving the place
     * and index.  Does not validate that the new item is legal in this place.
     *
     * @param item the replacement {@link FunctionItem}
     * @return a new assignment, or {@code this} if {@code item} is unchanged
     */
    public Assignment withItem(FunctionItem item) {
        // Returns the same instance when the item is equal, so callers can detect "no change" with
        // ==.
        if (this.item.equals(item)) {
            return this;
        }
        return new Assignment(item, this.place, this.index);
    }

    /**
     * Returns a copy of this assignment that runs its function in a different place, preserving
     * the item and index.
     *
     * @param place the replacement {@link FunctionPlace}
     * @return a new assignment, or {@code this} if {@code place} is unchanged
     */
    public Assignment withPlace(FunctionPlace place) {
        // Returns the same instance when the place is equal, so a no-op edit keeps the identity.
        if (this.place.equals(place)) {
            return this;
        }
        return new Assignment(this.item, place, this.index);
    }

    /**
     * Returns a copy of this assignment with a new function index.
     *
     * @param index the function index used on the place
     * @return a new assignment, or {@code this} if {@code index} is unchanged
     */
    public Assignment withIndex(int index) {
        // Returns the same instance when the index is unchanged. No range check against MAX_INDEX
        // is done.
        if (this.index == index) {
            return this;
        }
        return new Assignment(this.item, this.place, index);
    }
}
