/*
 * Holds a set of enum flags as one int mask, one bit per flag, and derives every operation from
 * that mask. Static factories build a mask from single flags, arrays or other sets through bitOf
 * and maskOf, and pair it with an enum class that is used only to list the candidate constants.
 * Each change method returns this when the mask would not change, and otherwise a new set that
 * shares the type and the cached constants. Set methods such as iterator, size and toArray go
 * through an immutable view that is built lazily in constant order.
 */
package nl.gallafen.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Immutable set of bit flags of a {@link NamedOrdinal} enumeration.
 */
public final class FlagSet extends ImmutableCollection implements Set {

    /**
     * Maps a flag's ordinal to its bit. Ordinals 0..31 give 1 << ordinal, and -31..-1 give 1 <<
     * (32 + ordinal), so -1 yields bit 31, the same bit as ordinal 31. Ordinals outside both
     * ranges give 0, so such a flag is never reported as set, and adding it leaves a set
     * unchanged.
     */
    public static int bitOf(final NamedOrdinal flag) {
        final int ordinal = flag.getOrdinal();
        if (ordinal < 0) {
            if (ordinal > -32) {
                return 1 << 32 + ordinal;
            }
        } else if (ordinal < 32) {
            return 1 << ordinal;
        }
        return 0;
    }
    
    /**
     * Takes a FlagSet's bits directly without checking its type. Any other set is OR-ed element by
     * element, each element cast to NamedOrdinal, and null gives 0.
     */
    private static int maskOf(final Set set) {
        if (set instanceof FlagSet) {
            return ((FlagSet) set).bits;
        }
        int mask = 0;
        if (set != null) {
            for (Object maybeFlag : set) {
                mask |= bitOf((NamedOrdinal) maybeFlag);
            }
        }
        return mask;
    }

    private static int maskOf(final NamedOrdinal[] flags) {
        int mask = 0;
        if (flags != null) {
            for (NamedOrdinal flag : flags) {
                mask |= bitOf(flag);
            }
        }
        return mask;
    }
    
    private static Class classOf(final NamedOrdinal flag) {
        return flag.getClass();
    }
    
    public static FlagSet noneOf(final Class type) {
        return fromMask(0, type);
    }
    
    /**
     * getEnumConstants returns null for a non-enum class, and maskOf turns that into an empty
     * mask.
     */
    public static FlagSet allOf(final Class type) {
        return fromMask(maskOf((NamedOrdinal[]) type.getEnumConstants()), type);
    }
    
    public static FlagSet of(final NamedOrdinal flag) {
        return fromMask(bitOf(flag), classOf(flag));
    }
    
    /**
     * The type comes from flag1 only; the class of flag2 is not checked.
     */
    public static FlagSet of(final NamedOrdinal flag1, final NamedOrdinal flag2) {
        return fromMask(bitOf(flag1) | bitOf(flag2), classOf(flag1));
    }
    
    @SafeVarargs
    public static FlagSet of(final NamedOrdinal flag, final NamedOrdinal... flags) {
        return fromMask(bitOf(flag) | maskOf(flags), classOf(flag));
    }

    @SafeVarargs
    public static FlagSet ofClass(final Class type, final NamedOrdinal... flags) {
        // Null or empty varargs give the empty set of type without calling maskOf.
        if (flags == null || flags.length == 0) {
            return noneOf(type);
        }
        return fromMask(maskOf(flags), type);
    }
    
    public static FlagSet fromSet(final Class type, final Set set) {
        return fromMask(set != null ? maskOf(set) : 0, type);
    }
    
    public static FlagSet fromMask(final int bits, final Class type) {
        return new FlagSet(bits, type);
    }

    // ===============================================================================================================
    // Instance
    // ===============================================================================================================

    private final int   bits;
    private final Class type;

    /**
     * Enum constants, fetched on first use by constants(). The field is transient, so it is null
     * again after deserialization and gets refetched. It is volatile so that other threads see the
     * published array. Two threads may both fetch it, and each gets an array with the same
     * constants.
     */
    private transient volatile NamedOrdinal[] constants;

    private FlagSet(final int bits, final Class type) {
        this.bits = bits;
        this.type = type;
    }
    
    /**
     * Every derivation uses this constructor, so the new set keeps this set's type and any
     * constants already fetched.
     */
    private FlagSet(final int bits, final FlagSet set) {
        this.bits = bits;
        this.type = set.type;
        this.constants = set.constants;
    }
    
    public Class getType() {
        return type;
    }
    
    NamedOrdinal[] constants() {
        if (constants == null) {
            constants = (NamedOrdinal[]) type.getEnumConstants();
        }
        return constants;
    }
    
    /**
     * Returns the set of flags as an {@code int} mask.
     * @return the set flags
     */
    public int getBits() {
        return bits;
    }
    
    @Override
    public boolean isEmpty(){
        return bits == 0;
    }

    public final boolean hasFlag(final NamedOrdinal flag) {
        final int mask = bitOf(flag);
        return (bits & mask) != 0;
    }

    @Override
    public int hashCode() {
        return bits;
    }

    @Override
    public boolean equals(final Object obj) {
        final boolean result;
        if (this == obj) {
            result = true;
        } else if (obj == null || getClass() != obj.getClass()) {
            result = false;
        } else {
            final FlagSet other = (FlagSet) obj;
            // Only bits are compared, so sets of two different enum types with the same mask are
            // equal. This is consistent with hashCode returning bits.
            result = this.bits == other.bits;
        }
        return result;
    }

    @Override
    public String toString() {
        return Codecs.toBinaryWithPrefix(bits, 32, "Mask=");
    }

    public FlagSet setFlag(final NamedOrdinal flag, final boolean set) {
        final int mask = bitOf(flag);
        final int combined;
        if (set) {
            // When adding, there is nothing to do if every bit of mask is already set, which
            // includes mask 0 from an out-of-range ordinal.
            if ((bits & mask) == mask) {
                return this;
            } else {
                combined = bits | mask;
            }
        } else {
            final int inverted = ~mask;
            // When removing, bits & ~mask equals bits exactly when none of mask's bits are set, so
            // the flag is already absent.
            if ((bits & inverted) == bits) {
                return this;
            } else {
                combined = bits & inverted;
            }
        }
        return new FlagSet(combined, this);
    }

    public FlagSet addFlag(final NamedOrdinal flag) {
        final int mask = bitOf(flag);
        if ((bits & mask) == mask) {
            return this;
        }
        return new FlagSet(bits | mask, this);
    }

    /**
     * Returns this only when both bits are already present. For bits 0b0101 and flags with
     * ordinals 0 and 2, the mask is 0b0101 and nothing changes; ordinals 0 and 1 give a new set
     * with bits 0b0111.
     */
    public FlagSet addFlags(final NamedOrdinal flag1, final NamedOrdinal flag2) {
        final int mask = bitOf(flag1) | bitOf(flag2);
        if ((bits & mask) == mask) {
            return this;
        }
        return new FlagSet(bits | mask, this);
    }

    @SafeVarargs
    public final FlagSet addFlags(final NamedOrdinal... flags) {
        final int mask = maskOf(flags);
        if ((bits & mask) == mask) {
            return this;
        }
        return new FlagSet(bits | mask, this);
    }
    
    public FlagSet removeFlag(final NamedOrdinal flag) {
        final int inverted = ~bitOf(flag);
        if ((bits & inverted) == bits) {
            return this;
        }
        return new FlagSet(bits & inverted, this);
    }

    public FlagSet removeFlags(final NamedOrdinal flag1, final NamedOrdinal flag2) {
        final int inverted = ~(bitOf(flag1) | bitOf(flag2));
        if ((bits & inverted) == bits) {
            return this;
        }
        return new FlagSet(bits & inverted, this);
    }

    @SafeVarargs
    public final FlagSet removeFlags(final NamedOrdinal... flags) {
        final int inverted = ~maskOf(flags);
        if ((bits & inverted) == bits) {
            return this;
        }
        return new FlagSet(bits & inverted, this);
    }
    
    /**
     * @param other the set to compare with
     * @return a new set based on this set after intersecting this set with the specified set, equal to {@code this & set}.
     */
    public FlagSet intersect(final FlagSet other) {
        final int result = bits & other.bits;
        // When other holds all of this set's bits, the result equals bits and this set is returned
        // as is.
        return result == bits ? this : new FlagSet(result, this);
    }
    
    /**
     * @param set the set to compare with
     * @return a new set based on this set after intersecting this set with the specified set, equal to {@code this & set}.
     */
    public FlagSet intersect(final Set set) {
        // A null set has mask 0, so it empties a non-empty set.
        final int result = bits & maskOf(set);
        return result == bits ? this : new FlagSet(result, this);
    }
    
    /**
     * @param set the chosen flags
     * @return the flags of the set that are among the flags of this set of options
     */
    public FlagSet toFlags(final Set set) {
        return intersect(set);
    }
    
    @Override
    public void forEach(final Consumer consumer) {
        if (isEmpty()) {
            return;
        }
        // Walks the enum constants in their declared order and passes on those whose bit is set,
        // so consumers see flags in declaration order.
        for (NamedOrdinal flag : constants()) {
            if (hasFlag(flag)) {
                consumer.accept(flag);
            }
        }
    }

    @Override
    public int countMatching(final Predicate test) {
        // A null test counts nothing rather than failing.
        if (isEmpty() || test == null) {
            return 0;
        }
        int count = 0;
        for (NamedOrdinal flag : constants()) {
            if (hasFlag(flag) && test.test(flag)) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Returns the first {@link NamedOrdinal} flag that matches the specified filter.
     * 
     * @param filter the filter to apply, non null
     * @return the first matching flag, or null
     */
    public NamedOrdinal findFlag(final Predicate filter) {
        // The filter must be non-null, but this check runs only when assertions are enabled.
        assert filter != null: "No filter";
        if (isEmpty()) {
            return null;
        } 
        for (NamedOrdinal flag : constants()) {
            if (hasFlag(flag) && filter.test(flag)) {
                return flag;
            }
        }
        return null;
    }
    
    public FlagSet filter(final Predicate filter) {
        final int result;
        if (filter == null || isEmpty()) {
            return this;
        } else {
            // Builds a new mask from the constants whose bit is set and that pass the filter. A
            // null filter keeps every flag.
            int acceptedBits = 0;
            for (NamedOrdinal flag : constants()) {
                final int mask = bitOf(flag);
                if ((bits & mask) != 0 && filter.test(flag)) {
                    acceptedBits |= mask;
                }
            }
            result = acceptedBits;
        }
        return result == bits ? this : new FlagSet(result, this);
    }
    
    @Override
    public boolean contains(final Object o) {
        // Only the flag's bit is checked, not its enum type, so a flag of another enum with the
        // same ordinal counts as contained. Objects that are not flags give false.
        if (o instanceof NamedOrdinal) {
            return hasFlag((NamedOrdinal) o);
        }
        return false;
    }

    @Override
    public boolean containsAll(final Collection c) {
        for (Object o : c) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    public boolean includes(final FlagSet other) {
        final int mask = this.bits;
        // OR-ing in other's bits leaves mask unchanged exactly when each of those bits is already
        // set, that is, when other is a subset. For 0b0110 and 0b0100 the result is true.
        return (mask | other.bits) == mask;
    }

    public FlagSet withFlag(final NamedOrdinal flag) {
        return addFlag(flag);
    }

    public FlagSet withoutFlag(final NamedOrdinal flag) {
        return removeFlag(flag);
    }

    // ┌───────────────────────────────────────────────────────────────────────────────────────────────┐
    // │ Set interface implementation                                                                  │
    // └───────────────────────────────────────────────────────────────────────────────────────────────┘
    
    private volatile ImmutableSet cachedView;

    /**
     * Makes two passes over the constants. The first counts the set flags and remembers the first
     * one's position; the second fills an array of exactly that size, starting after it. Zero and
     * one matches use ImmutableSet's empty and singleton forms. Example: with constants A, B, C, D
     * of ordinals 0 to 3 and bits 0b1010, the count is 2, firstIndex is 1 and the array is [B, D].
     */
    private ImmutableSet buildView() {
        final NamedOrdinal[] flags = constants();
        final int length = flags.length;
        int count = 0;
        int firstIndex = -1;
        for (int i = 0; i < length; i++) {
            final NamedOrdinal flag = flags[i];
            if (hasFlag(flag)) {
                if (firstIndex < 0) {
                    firstIndex = i;
                }
                count++;
            }
        }
        if (count == 0) {
            return ImmutableSet.empty();
        } else if (count == 1) {
            return ImmutableSet.singleton(flags[firstIndex]);
        } else {
            final Object[] os = new Object[count];
            int n = 0;
            
            os[n++] = flags[firstIndex];
            for (int i = firstIndex + 1; i < length; i++) {
                NamedOrdinal flag = flags[i];
                if (hasFlag(flag)) {
                    os[n++] = flag;
                }
            }
            
            return new ImmutableArraySet(os, n);
        }
    }
    
    private ImmutableSet view() {
        // Built once per instance. Because the set is immutable the view never goes stale, and a
        // race only builds it twice.
        if (cachedView == null) {
            cachedView = buildView();
        }
        return cachedView;
    }
    
    @Override
    public Iterator iterator() {
        return view().iterator();
    }
    
    /**
     * Size comes from the view, so the first call pays for building it.
     */
    @Override
    public int size() {
        return view().size();
    }
    
    @Override
    public Object[] toArray() {
        return view().toArray();
    }
    
    @Override
    public Object[] toArray(final Object[] b) {
        return view().toArray(b);
    }
    
    @Override
    public Object findFirst(Predicate filter) {
        return findFlag(filter);
    }
    
    @Override
    public FilterableCollection retain(final Predicate filter) {
        return filter(filter);
    }
    
    /**
     * Each of these casts its argument to NamedOrdinal, so any other type throws
     * ClassCastException. removeValue and without both remove the flag.
     */
    public FilterableCollection with(final Object flag) {
        return withFlag((NamedOrdinal) flag);
    }
    
    @Override
    public FilterableCollection removeValue(final Object flag) {
        return withoutFlag((NamedOrdinal) flag);
    }

    @Override
    public FilterableCollection without(final Object flag) {
        return withoutFlag((NamedOrdinal) flag);
    }
}
