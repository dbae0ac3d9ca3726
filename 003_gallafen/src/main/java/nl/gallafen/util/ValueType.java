/*
 * Kinds of values, each with a numeric code and its boxed Java class, VOID using Object. An
 * OrdinalMap built from values() maps codes back to constants.
 */
package nl.gallafen.util;

public enum ValueType implements Ordinal {

    VOID(0, Object.class),
    BOOL(1, Boolean.class),
    INTEGER(2, Integer.class),
    FLOAT(3, Float.class),
    STRING(4, String.class);

    private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

    private final int code;
    private final Class javaType;

    private ValueType(int code, Class javaType) {
        this.code = code;
        this.javaType = javaType;
    }

    @Override
    public int getOrdinal() {
        return code;
    }

    public Class getJavaType() {
        return javaType;
    }

    public ValueType fromCode(int code) {
        // The receiver is passed as the fallback, so the result for an unknown code depends on
        // which constant fromCode is called on.
        return (ValueType) LOOKUP.getOrDefault(code, this);
    }

    @Override
    public Ordinal withOrdinal(final int ordinal) {
        return fromCode(ordinal);
    }

}
