/*
 * Holds the editable state of one function slot: a fixed label made of "f" and the slot number,
 * the assigned Function, and a description and momentary flag that start from that function but
 * can be edited on their own. A row counts as assigned while its function is non-null.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Function;

class FunctionRow {

    private final String label;
    private Function function;
    private String description;
    private boolean momentary;

    public FunctionRow(int functionNumber) {
        this.label = "f" + functionNumber;
    }

    public void clear() {
        function = null;
        description = null;
        momentary = false;
    }

    public String getLabel() {
        return label;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
        // Overwrites any earlier description and momentary edits with the function's own values;
        // the function must not be null.
        this.description = function.getLabel();
        this.momentary = function.isMomentary();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isMomentary() {
        return momentary;
    }

    public void setMomentary(boolean momentary) {
        this.momentary = momentary;
    }

    public boolean isAssigned() {
        return function != null;
    }

    public void assignDefault() {
        setFunction(Function.UNKNOWN);
    }
}
