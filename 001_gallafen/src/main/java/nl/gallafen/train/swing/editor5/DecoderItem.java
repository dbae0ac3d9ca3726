/*
 * Holds the editable state of one numbered decoder item: its type, description and rule number. An
 * item counts as used only while it has a type. clear resets all three fields, with -1 meaning no
 * rule.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.DecoderRule;
import nl.gallafen.train.model.DecoderType;

final class DecoderItem {

    private final Number number;
    private DecoderType type;
    private String description = "";
    private int rule;

    public DecoderItem(final int number) {
        this.number = number;
        this.description = "";
        this.rule = -1;
    }

    public void clear() {
        this.type = null;
        this.description = "";
        this.rule = -1;
    }

    /**
     * Marks the item used with the default type and drops any description and rule it had.
     */
    public void setDefaultType() {
        this.type = DecoderType.DEFAULT;
        this.description = "";
        this.rule = -1;
    }

    public boolean isUsed() {
        return type != null;
    }

    public Number getNumber() {
        return number;
    }

    public DecoderType getType() {
        return type;
    }

    public void setType(final DecoderType type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public boolean hasRule() {
        return this.rule != -1;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(final int rule) {
        this.rule = rule;
    }

    /**
     * Lets the rule map the current rule number to a new one and stores the result only if it
     * differs. For example, if resolve(5) returns 5, nothing is stored and false is returned, so
     * callers can tell whether to report a change.
     */
    public boolean applyRule(final DecoderRule rule) {
        final int newRuleNr = rule.resolve(this.rule);

        if (this.rule == newRuleNr) {
            return false;
        }

        this.rule = newRuleNr;

        return true;
    }

    public void clearRule() {
        this.rule = -1;
    }
}
