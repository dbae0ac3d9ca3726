/*
 * Names which signal aspects a set covers; ALL answers true to every covers query, and NONE to
 * none.
 */
package nl.gallafen.train.model;

public enum SignalAspectSet {

    NONE,
    HOME,
    WARNING,
    SHUNT,
    ALL;

    public boolean coversHome() {
        return this == HOME || this == ALL;
    }

    public boolean coversWarning() {
        return this == WARNING || this == ALL;
    }

    public boolean coversShunt() {
        return this == SHUNT || this == ALL;
    }
}
