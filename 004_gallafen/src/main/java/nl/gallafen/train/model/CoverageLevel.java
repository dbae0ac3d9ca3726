/*
 * Grades coverage from NONE through SINGLE and DOUBLE to ALL; isPartial holds only for SINGLE and
 * DOUBLE.
 */
package nl.gallafen.train.model;

public enum CoverageLevel {

    NONE,
    SINGLE,
    DOUBLE,
    ALL;

    public boolean isNone() {
        return this == NONE;
    }

    public boolean isPartial() {
        return this != NONE && this != ALL;
    }

    public boolean isAll() {
        return this == ALL;
    }
}
