package nl.gallafen.properties;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.Comparisons;
import nl.gallafen.util.Preconditions;

/**
 * Nodes are elements in the property tree.
 * Each node can have a value and be a parent of other nodes as children.
 * Listeners can be specified which listen to value changes.
 *
 */
public final class Node {

	private static final Logger LOGGER = Logger.getLogger(Node.class.getName());

	private final String key;
	private final AtomicReference<String> value;
	private final ChildMap children;
	private final ListenerRegistry<ChangeListener2> listeners;
	/**
	 * Volatile so a parent set on one thread is seen by readers on other threads walking the path
	 * upwards.
	 */
	private volatile Node parent;

	/**
	 * Constructor that does not set the node value.
	 * @param key The node key.
	 */
	public Node(final String key) {
		this(key, null);
	}

	/**
	 * Constructor that sets the node value.
	 * @param key The node key.
	 * @param value The node value.
	 */
	public Node(final String key, final String value) {
		Preconditions.checkNotNull(key, "key");
		this.key = key;
		this.value = new AtomicReference<>(value);
		this.children = new ChildMap();
		this.listeners = ListenerRegistry.<ChangeListener2>create();
	}

	/**
	 * Get the parent node, if there is any.
	 * @return The parent node or null if there is no parent.
	 */
	public Node getParent() {
		return parent;
	}

	private void setParent(final Node parent) {
		this.parent = parent;
	}

	/**
	 * The key for this node.
	 * This value is immutable once specified in the constructor.
	 * @return The key of this node, which is never null.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Find a node below this node at the specified location.
	 * If the node is not present and create is set, it will be created.
	 * @param path The path specifies a key that is separated by dots.
	 * @param create Set True to create a node, if it is not present, or False to return a null.
	 * @return The node found or created.
	 */
	public Node findOrCreate(final String path, final boolean create) {
		// Only the first segment is resolved here; the remainder recurses. For "a.b.c" this node
		// looks up "a", then "a" resolves "b.c". An empty segment, as in "a..b", is treated as a
		// key "".
		final int dotIndex = path.indexOf('.');
		final String childKey = (dotIndex < 0) ? path : path.substring(0, dotIndex);
		Node result = getChild(childKey);
		// Intermediate nodes are created without a value, so they are written out only while they
		// have children that are.
		if ((result == null) && create) {
			result = new Node(childKey);
			addChild(result);
		}
		if ((result != null) && (dotIndex >= 0)) {
			result = result.findOrCreate(path.substring(dotIndex + 1), create);
		}
		return result;
	}

	/**
	 * Remove all the children of this node.
	 */
	public void clearChildren() {
		children.clear();
	}

	/**
	 * Get an immutable list of the direct child nodes of this node.
	 * @return The immutable list of nodes.
	 * If no child nodes exist, an empty immutable list is returned.
	 */
	public ImmutableList<Node> getChildren() {
		return children.values();
	}

	/**
	 * Add a child node to this parent node.
	 * Only add child nodes with unique keys.
	 * Any existing child node with the same key will be replaced.
	 * @param child The child node to add.
	 * @throws NullPointerException If child is null.
	 */
	public void addChild(final Node child) {
		// A replaced child with the same key keeps its parent reference to this node.
		children.put(child);
		child.setParent(this);
	}

	/**
	 * Check if a child node with the specified key exists.
	 * @param key The key of the child node.
	 * @return True if a child node with the specified key exists.
	 */
	public boolean hasChild(final String key) {
		return getChild(key) != null;
	}

	/**
	 * Get the child node with the specified key.
	 * @param key The key of the child.
	 * @return The child node instance or null if no such child node exists.
	 */
	public Node getChild(final String key) {
		return children.get(key);
	}

	/**
	 * Get the child node with the specified key and remove it from the children list.
	 * @param key The key of the child node to remove.
	 * @return The removed child or null if no such node exists.
	 */
	public Node removeChild(final String key) {
		final Node result = children.remove(key);
		if (result != null) {
			// Detaching stops value changes in the removed subtree from reaching this node's
			// listeners.
			result.setParent((Node) null);
		}
		return result;
	}

	/**
	 * Get the value of this node.
	 * @return The value, or null if there is no value defined.
	 */
	public String getValue() {
		return value.get();
	}

	public boolean hasValue() {
		return getValue() != null;
	}

	/**
	 * Clear the value of this node.
	 * If the value changes due to this operation, listeners are notified.
	 */
	public void clearValue() {
		setValue(null);
	}

	/**
	 * Set the value of this node.
	 * If the value changes due to this operation, listeners are notified.
	 * @param newValue The new value of this node.
	 * @see #getValue
	 */
	public void setValue(final String newValue) {
		// getAndSet makes the swap atomic, so of two threads setting the same value only the one
		// that actually changed it notifies.
		if (!Comparisons.equalsNullSafe(value.getAndSet(newValue), newValue)) {
			notifyChange(this);
		}
	}

	public String getString(final String key, final String defaultValue) {
		final Node node = findOrCreate(key, false);
		return (node != null) ? node.getStringOr(defaultValue) : defaultValue;
	}

	public void setString(final String key, final String value) {
		// Creates any missing nodes along the path; getString never creates nodes.
		final Node node = findOrCreate(key, true);
		node.setValue(value);
	}

	public String getStringOr(final String defaultValue) {
		final String value = getValue();
		return (value != null) ? value : defaultValue;
	}

	public int getInt(final String key, final int defaultValue) {
		final Node node = findOrCreate(key, false);
		return (node != null) ? node.parseInt(defaultValue) : defaultValue;
	}

	public void setInt(final String key, final int newValue) {
		final Node node = findOrCreate(key, true);
		node.setIntValue(newValue);
	}

	/**
	 * Returns null when the node is absent, the value is missing, or the name is not a constant of
	 * the class.
	 */
	public Enum getEnum(final String key, final Class enumClass) {
		final Node node = findOrCreate(key, false);
		return (node != null) ? node.parseEnum(enumClass) : null;
	}

	public Enum getEnumOr(final String key, final Enum defaultValue) {
		final Node node = findOrCreate(key, false);
		return (node != null) ? node.parseEnumOr(defaultValue) : defaultValue;
	}

	public void setEnum(final String key, final Enum newValue) {
		// Throws NullPointerException for a null value; use clearValue to remove a value.
		setString(key, newValue.name());
	}

	public int parseInt(final int defaultValue) {
		int result = defaultValue;
		final String value = getValue();
		if (value != null) {
			try {
				result = Integer.parseInt(value);
			} catch (NumberFormatException ex) {
				LOGGER.warning("Cannot parse value '" + value + "' : " + ex);
			}
		}
		return result;
	}

	public Enum parseEnumOr(final Enum defaultValue) {
		// The enum class is taken from the default, so without a default the type cannot be known
		// and null is returned.
		if (defaultValue == null) {
			return null;
		}
		Enum result = defaultValue;
		final String value = getValue();
		if (value != null) {
			try {
				result = Enum.valueOf(defaultValue.getDeclaringClass(), value);
			} catch (IllegalArgumentException ex) {
				LOGGER.warning("Cannot parse value '" + value + "' : " + ex);
			}
		}
		return result;
	}

	public Enum parseEnum(final Class enumClass) {
		if (enumClass == null) {
			return null;
		}
		Enum result = null;
		final String value = getValue();
		if (value != null) {
			try {
				result = Enum.valueOf(enumClass, value);
			} catch (IllegalArgumentException ex) {
				LOGGER.warning("Cannot parse value '" + value + "' : " + ex);
			}
		}
		return result;
	}

	public void setIntValue(final int newValue) {
		setValue(Integer.toString(newValue));
	}

	public double getDouble(final String key, final double defaultValue) {
		final Node node = findOrCreate(key, false);
		return (node != null) ? node.parseDouble(defaultValue) : defaultValue;
	}

	public void setDouble(final String key, final double newValue) {
		final Node node = findOrCreate(key, true);
		node.setDoubleValue(newValue);
	}

	public double parseDouble(final double defaultValue) {
		double result = defaultValue;
		final String value = getValue();
		if (value != null) {
			try {
				result = Double.parseDouble(value);
			} catch (NumberFormatException ex) {
				LOGGER.warning("Cannot parse value '" + value + "' : " + ex);
			}
		}
		return result;
	}

	public void setDoubleValue(final double newValue) {
		setValue(Double.toString(newValue));
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		final Node node = findOrCreate(key, false);
		return (node != null) ? node.parseBoolean(defaultValue) : defaultValue;
	}

	public void setBoolean(final String key, final boolean newValue) {
		final Node node = findOrCreate(key, true);
		node.setBooleanValue(newValue);
	}

	public boolean parseBoolean(final boolean defaultValue) {
		boolean result = defaultValue;
		final String value = getValue();
		if (value != null) {
			// Any text other than "true", ignoring case, gives false rather than the default.
			result = Boolean.parseBoolean(value);
		}
		return result;
	}

	public void setBooleanValue(final boolean newValue) {
		setValue(Boolean.toString(newValue));
	}

	// Notifies the listeners of this node and of all its ancestors.
	private void notifyChange(final Node node) {
		// The changed node, not this one, is passed upward, so an ancestor's listener receives the
		// node whose value actually changed.
		listeners.forEach(listener -> listener.valueChanged(node));
		final Node parent = getParent();
		if (parent != null) {
			parent.notifyChange(node);
		}
	}

	/**
	 * Add a new change listener.
	 * Only specify change listeners once, otherwise the listener will receive duplicate notifications.
	 * @param listener The change listener to register.
	 */
	public void addListener(final ChangeListener2 listener) {
		listeners.add(listener);
	}

	/**
	 * Remove the change listener from the list of listeners for this node.
	 * @param listener The change listener to remove.
	 * Nothing will be done if the specified listener was not registered for this node.
	 */
	public void removeListener(final ChangeListener2 listener) {
		listeners.remove(listener);
	}

	private void appendPath(final StringBuilder buffer) {
		final Node parent = getParent();
		if (parent != null) {
			// Recurses to the root first so the path reads from the top, such as "properties.a.b".
			parent.appendPath(buffer);
			buffer.append('.');
		}
		buffer.append(key);
	}

	@Override
	public String toString() {
		final String value = getValue();
		final StringBuilder buffer = new StringBuilder();
		appendPath(buffer);
		if (value != null) {
			buffer.append(" = ");
			buffer.append(value);
		}
		buffer.append(" (");
		buffer.append(children.size());
		buffer.append(')');
		return buffer.toString();
	}

}
