/*
 * Enumerates the supported countries. Each carries an operator code, a voltage value and two
 * signal rule sets: a normal set returned by getRules and a restricted set returned by
 * getRestrictedRules. GENERAL has an empty operator code.
 */
package nl.gallafen.train.model;

public enum Country {

    GENERAL("", 0, SignalAspect2.NONE, SignalAspect2.ALL),
    GERMAN("DB", 0, GermanSignalAspect.NONE, GermanSignalAspect.ALL),
    SWISS("SBB", 0, SignalAspect3.NONE, SignalAspect3.ALL),
    DUTCH("NS", 400, DutchSignalAspect.NONE, DutchSignalAspect.ALL),
    BELGIAN("NMBS", 400, SignalAspect4.NONE, SignalAspect4.ALL);

    private final String operator;
    private final int voltage;
    private final SignalRules normalRules;
    private final SignalRules restrictedRules;

    Country(String operator, int voltage, SignalRules normalRules, SignalRules restrictedRules) {
        this.operator = operator;
        this.voltage = voltage;
        this.normalRules = normalRules;
        this.restrictedRules = restrictedRules;
    }

    public String getOperator() {
        return operator;
    }

    public int getVoltage() {
        return voltage;
    }

    public SignalRules getRules() {
        return normalRules;
    }

    public SignalRules getRestrictedRules() {
        return restrictedRules;
    }

    public boolean isSwiss() {
        return this == SWISS;
    }

    /**
     * Returns the class of the restricted rules, not the normal ones, so two countries whose
     * restricted rule objects share a class give the same result.
     */
    public Class getRulesClass() {
        return restrictedRules.getClass();
    }
}
