package nl.gallafen.common;

/**
 * Selects elements, e.g. for ImmutableList.filter and ImmutableSet.filter.
 */
public interface ObjectFilter {

    boolean matches(Object object);
}
