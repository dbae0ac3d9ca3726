/*
 * Enumerates the three control modes, each with a numeric code and a label looked up through
 * Messages when the enum loads, and maps codes back to constants. fromValue is the one mapping.
 * fromCode and byCode on any constant delegate to it, so the constant they are called on does not
 * matter.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

public enum ControlType2 implements CodedValue, Marker, Value, DriveMode {

    MANUAL(0, Messages.getString("vehicle.control.manual")),
    SEMI(1, Messages.getString("vehicle.control.semi")),
    AUTOMATIC(2, Messages.getString("vehicle.control.auto"));

    /**
     * Codes outside 0 to 2 fall back to MANUAL, so fromValue(7) and fromValue(-1) both give MANUAL
     * rather than failing.
     */
    public static ControlType2 fromValue(int code) {
        ControlType2 rc;
        switch (code) {
            case 0:
                rc = MANUAL;
                break;
            case 1:
                rc = SEMI;
                break;
            case 2:
                rc = AUTOMATIC;
                break;
            default:
                rc = MANUAL;
                break;
        }
        return rc;
    }

    private int value;
    private String label;

    private ControlType2(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getCode() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    public boolean isManual() {
        return this == MANUAL;
    }

    /**
     * @return whether the program drives the train: semi-automatic or automatic control
     */
    @Override
    public boolean isDriving() {
        return this != MANUAL;
    }

    public boolean isSemi() {
        return this == SEMI;
    }

    public boolean isAutomatic() {
        return this == AUTOMATIC;
    }

    public ControlType2 fromCode(int code) {
        return fromValue(code);
    }

    @Override
    public CodedValue byCode(int value) {
        return fromCode(value);
    }

}
