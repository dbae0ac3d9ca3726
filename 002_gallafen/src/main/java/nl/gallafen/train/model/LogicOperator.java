package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

/**
 * For logic functional expressions.
 *
 *
 */
public enum LogicOperator implements CodedValue {

    /**
     * Codes are persisted values; keep them stable.
     */
    OR      (0),
    AND     (1),
    XOR     (2),
    NAND    (3),
    ;

    private final int code;
    private final String label;


    LogicOperator(int code) {
        this.code = code;
        this.label = Messages.get("logical.operator." + name().toLowerCase(Locale.ROOT));
    }


    @Override
    public int getCode() {
        return code;
    }


    /**
     * Codes that match no constant resolve to AND.
     */
    public LogicOperator fromCode(int code) {
        if (this.code == code)
            return this;
        for (LogicOperator op : values())
            if (op.code == code)
                return op;
        return AND;
    }


    public boolean isAnd() {
        return this == AND;
    }


    public boolean isOr() {
        return this == OR;
    }


    /**
     * NAND negates what it combines, so over a single condition it is that condition's NOT.
     */
    public boolean isNot() {
        return this == NAND;
    }


    public String getLabel() {
        return label;
    }



    @Override
    public String toString() {
        return label;
    }
    
    
    @Override
    public CodedValue byCode(int code) {
        return fromCode(code);
    }
}
