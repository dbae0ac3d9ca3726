/*
 * Immutable named setting holding a boolean, int, float or string value tagged with its ValueType,
 * created only through the four factories.
 */
package nl.gallafen.util;

public final class Property {
    public static Property ofBoolean(String name, boolean value) {
        return new Property(name, ValueType.BOOL, value);
    }

    public static Property ofInteger(String name, int value) {
        return new Property(name, ValueType.INTEGER, value);
    }

    public static Property ofFloat(String name, float value) {
        return new Property(name, ValueType.FLOAT, value);
    }

    public static Property ofString(String name, String value) {
        return new Property(name, ValueType.STRING, value);
    }

    private final String name;
    private final ValueType type;
    private final Object value;

    private Property(String name, ValueType type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public ValueType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Each typed getter converts rather than throws: a value of another kind gives false here, 0
     * from getInteger and NaN from getFloat.
     */
    public boolean getBoolean() {
        return value instanceof Boolean ? ((Boolean)value).booleanValue() : false;
    }

    /**
     * Any Number is truncated, so a float value of 2.7 gives 2.
     */
    public int getInteger() {
        return value instanceof Number ? ((Number)value).intValue() : 0;
    }

    public float getFloat() {
        return value instanceof Number ? ((Number)value).floatValue() : Float.NaN;
    }

    /**
     * A null value gives "", and any other value gives its toString, so an int 5 gives "5".
     */
    public String getString() {
        return value == null ? "" : value.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the value alone, or 13 for null, which stays consistent with sameAs because equal
        // properties hold equal values.
        return value != null ? value.hashCode() : 13;
    }

    @Override
    public boolean equals(Object o) {
        return this == o
               || ((o != null)
                   && getClass() == o.getClass()
                   && sameAs((Property)o));
    }

    public boolean sameAs(Property other) {
        return name.equals(other.name) && (type == other.type)
               && Comparisons.equalsNullSafe(value, other.value);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(name.length() + 8);

        out.append(name).append(" (").append(value).append(")");

        return out.toString();
    }
}
