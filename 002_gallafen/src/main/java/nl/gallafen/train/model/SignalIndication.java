/*
 * Signal indication kinds; the includes checks also accept ALL while the is checks do not, and
 * isDetected holds only for HOMED and WARNINGD.
 */
package nl.gallafen.train.model;

public enum SignalIndication {
    NONE, HOME, HOMED, WARNING, WARNINGD, SHUNT, ALL;

    public boolean includesHome() {
        return this == HOME || this == HOMED || this == ALL;
    }

    public boolean isHome() {
        return this == HOME || this == HOMED;
    }

    public boolean includesWarning() {
        return this == WARNING || this == WARNINGD || this == ALL;
    }

    public boolean isWarning() {
        return this == WARNING || this == WARNINGD;
    }

    public boolean includesShunt() {
        return this == SHUNT || this == ALL;
    }

    public boolean isShunt() {
        return this == SHUNT;
    }

    public boolean isDetected() {
        return this == HOMED || this == WARNINGD;
    }

}
