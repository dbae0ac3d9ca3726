package nl.gallafen.common.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named node of the configuration tree: an optional text value, named settings kept as text,
 * and named child nodes. Reading a setting that is missing or cannot be parsed gives the default.
 */
public class ConfigElement {

    private final String name;
    private String value;
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final Map<String, ConfigElement> children = new LinkedHashMap<String, ConfigElement>();

    public ConfigElement(String name) {
        this(name, null);
    }

    public ConfigElement(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public synchronized String getValue() {
        return value;
    }

    public synchronized void setValue(String value) {
        this.value = value;
    }

    /**
     * The child with the name; when there is none, a new empty child is added if create is set,
     * else null is returned.
     */
    public synchronized ConfigElement getChild(String key, boolean create) {
        ConfigElement child = children.get(key);
        if (child == null && create) {
            child = new ConfigElement(key);
            children.put(key, child);
        }
        return child;
    }

    /** The child with the name, or null. */
    public synchronized ConfigElement findChild(String key) {
        return children.get(key);
    }

    /** Adds the child, replacing one of the same name. */
    public synchronized void addChild(ConfigElement child) {
        children.put(child.getName(), child);
    }

    /** Removes the setting and the child of that name. */
    public synchronized void remove(String key) {
        settings.remove(key);
        children.remove(key);
    }

    /** Removes the value, all settings and all children. */
    public synchronized void clear() {
        value = null;
        settings.clear();
        children.clear();
    }

    public synchronized String getString(String key, String defaultValue) {
        final String text = settings.get(key);
        return text != null ? text : defaultValue;
    }

    public synchronized void setString(String key, String newValue) {
        if (newValue == null) {
            settings.remove(key);
        } else {
            settings.put(key, newValue);
        }
    }

    public void putString(String key, String newValue) {
        setString(key, newValue);
    }

    public int getInt(String key, int defaultValue) {
        final String text = getString(key, null);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setInt(String key, int newValue) {
        setString(key, Integer.toString(newValue));
    }

    public void putInt(String key, int newValue) {
        setInt(key, newValue);
    }

    public double getDouble(String key, double defaultValue) {
        final String text = getString(key, null);
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putDouble(String key, double newValue) {
        setString(key, Double.toString(newValue));
    }

    /** Only "true" and "false" (in any case) are read; other text gives the default. */
    public boolean getBoolean(String key, boolean defaultValue) {
        final String text = getString(key, null);
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text)) {
            return false;
        }
        return defaultValue;
    }

    public void setBoolean(String key, boolean newValue) {
        setString(key, Boolean.toString(newValue));
    }

    public void putBoolean(String key, boolean newValue) {
        setBoolean(key, newValue);
    }

    /** The constant of the default's enum type named by the setting, or the default. */
    public <E extends Enum<E>> E getEnum(String key, E defaultValue) {
        final String text = getString(key, null);
        if (text == null || defaultValue == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(defaultValue.getDeclaringClass(), text);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public void setEnum(String key, Enum<?> newValue) {
        setString(key, newValue != null ? newValue.name() : null);
    }

    public void putEnum(String key, Enum<?> newValue) {
        setEnum(key, newValue);
    }

    @Override
    public synchronized String toString() {
        return name + (value != null ? "=" + value : "") + settings + children.values();
    }
}
