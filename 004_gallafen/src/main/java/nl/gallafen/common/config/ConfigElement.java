package nl.gallafen.common.config;

import nl.gallafen.properties.Node;

/**
 * A named node of the configuration tree: an optional text value and named child nodes. It is a
 * view of a node of the property tree, so what is set here is what the property store saves. A
 * named setting is the text value of the child of that name (a key with dots names a path of
 * children), so a setting written with setString can be read back as
 * getChild(key, false).getValue(). Reading a setting that is missing or cannot be parsed gives the
 * default.
 */
public class ConfigElement {

    private final Node node;

    public ConfigElement(String name) {
        this(name, null);
    }

    public ConfigElement(String name, String value) {
        this(new Node(name, value));
    }

    /** A view of the property tree node; changes go to the node. */
    public ConfigElement(Node node) {
        this.node = node;
    }

    /** A view of the node, or null when there is no node. */
    public static ConfigElement of(Node node) {
        return node != null ? new ConfigElement(node) : null;
    }

    /** The property tree node this element is a view of. */
    public Node getNode() {
        return node;
    }

    /** Tells the listener of value changes of this element and its descendants. */
    public void addListener(final ConfigListener listener) {
        node.addListener(changed -> listener.onChanged(of(changed)));
    }

    public String getName() {
        return node.getKey();
    }

    public String getValue() {
        return node.getValue();
    }

    public void setValue(String value) {
        node.setValue(value);
    }

    /**
     * The child with the name; when there is none, a new empty child is added if create is set,
     * else null is returned.
     */
    public ConfigElement getChild(String key, boolean create) {
        return of(node.findOrCreate(key, create));
    }

    /** The child with the name, or null. */
    public ConfigElement findChild(String key) {
        return getChild(key, false);
    }

    /** Adds the child, replacing one of the same name. */
    public void addChild(ConfigElement child) {
        node.addChild(child.node);
    }

    /** Removes the setting, that is the child, of that name (a key with dots names a path). */
    public void remove(String key) {
        final int dot = key.lastIndexOf('.');
        final Node parent = dot < 0 ? node : node.findOrCreate(key.substring(0, dot), false);
        if (parent != null) {
            parent.removeChild(key.substring(dot + 1));
        }
    }

    /** Removes the value and all children. */
    public void clear() {
        node.clearValue();
        node.clearChildren();
    }

    public String getString(String key, String defaultValue) {
        return node.getString(key, defaultValue);
    }

    /** Sets the value of the child of that name, adding the child when missing. */
    public void setString(String key, String newValue) {
        if (newValue == null) {
            final Node child = node.findOrCreate(key, false);
            if (child != null) {
                child.clearValue();
            }
        } else {
            node.setString(key, newValue);
        }
    }

    public void putString(String key, String newValue) {
        setString(key, newValue);
    }

    public int getInt(String key, int defaultValue) {
        return node.getInt(key, defaultValue);
    }

    public void setInt(String key, int newValue) {
        node.setInt(key, newValue);
    }

    public void putInt(String key, int newValue) {
        setInt(key, newValue);
    }

    public double getDouble(String key, double defaultValue) {
        return node.getDouble(key, defaultValue);
    }

    public void putDouble(String key, double newValue) {
        node.setDouble(key, newValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return node.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean newValue) {
        node.setBoolean(key, newValue);
    }

    public void putBoolean(String key, boolean newValue) {
        setBoolean(key, newValue);
    }

    /** The constant of the default's enum type named by the setting, or the default. */
    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> E getEnum(String key, E defaultValue) {
        return (E) node.getEnumOr(key, defaultValue);
    }

    public void setEnum(String key, Enum<?> newValue) {
        setString(key, newValue != null ? newValue.name() : null);
    }

    public String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public <E extends Enum<E>> E get(String key, E defaultValue) {
        return getEnum(key, defaultValue);
    }

    public void set(String key, String newValue) {
        setString(key, newValue);
    }

    public void set(String key, int newValue) {
        setInt(key, newValue);
    }

    public void set(String key, Enum<?> newValue) {
        setEnum(key, newValue);
    }

    /** This node's own value, or the default when it has none. */
    public String getStringValueOrDefault(String defaultValue) {
        return node.getStringOr(defaultValue);
    }

    /** This node's own value as a number, or the default when it is missing or not a number. */
    public int getIntValue(int defaultValue) {
        return node.parseInt(defaultValue);
    }

    /** This node's own value; without a value it is the default. */
    public boolean getBooleanValue(boolean defaultValue) {
        return node.parseBoolean(defaultValue);
    }

    /** Same as getStringValueOrDefault: this node's own value, or the default. */
    public String getString(String defaultValue) {
        return getStringValueOrDefault(defaultValue);
    }

    /** Same as getIntValue: this node's own value as a number. */
    public int getInt(int defaultValue) {
        return getIntValue(defaultValue);
    }

    /** Same as getBooleanValue: this node's own value as a flag. */
    public boolean getBoolean(boolean defaultValue) {
        return getBooleanValue(defaultValue);
    }

    /** Same as setBooleanValue: sets this node's own value. */
    public void putBoolean(boolean newValue) {
        setBooleanValue(newValue);
    }

    /** The constant of the default's enum type named by this node's own value, or the default. */
    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> E getEnumValue(E defaultValue) {
        return (E) node.parseEnumOr(defaultValue);
    }

    public void setBooleanValue(boolean newValue) {
        node.setBooleanValue(newValue);
    }

    /** Views of the same property tree node are equal. */
    @Override
    public boolean equals(Object other) {
        return other instanceof ConfigElement && ((ConfigElement) other).node == node;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(node);
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
