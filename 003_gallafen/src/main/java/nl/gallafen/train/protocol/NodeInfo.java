/*
 * Describes one node by its id, byte size, texts, required mark, default value and flags, and
 * holds its child entries. indexOf finds a child's byte offset in the node's address space by
 * adding up the sizes of the children before it.
 */
package nl.gallafen.train.protocol;

import java.util.EnumSet;

import nl.gallafen.util.ImmutableList;

public final class NodeInfo {
    public NodeInfo(
        final int          id,
        final int   byteCount,
        final String    name,
        final String description,
        final boolean  required,
        final String defaultValue,
        final EnumSet<NodeFlag> flags,
        final ImmutableList children
    ) {
        this.id = id;
        this.byteCount  = byteCount;
        this.name       = name;
        this.description = description;
        this.required    = required;
        this.defaultValue = defaultValue;
        this.flags    = flags;
        this.children = children;
    }
    
    public int  getId()  { return id; }
    public int  getByteCount()  { return byteCount; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public boolean isRequired()         { return required; }
    public String getDefaultValue() { return defaultValue; }
    
    public boolean hasFlag(final NodeFlag flag) {
        return flags.contains(flag);
    }

    public ImmutableList getChildren() { return children; }

    /** Returns offset in address space of named element. */
    public int indexOf(final String name) {
        // With children A (2 bytes), B (4) and C (1), indexOf("c") gives 6, since the match
        // ignores case. An unknown name gives the sum of all sizes, 7.
        int offset = 0;
        for (NodeEntry child: (Iterable<NodeEntry>) children) {
            if (name.equalsIgnoreCase(child.getName())) { break; }
            offset += child.getByteCount();
        }

        return offset;
    }

    private final    int          id;
    private final    int  byteCount;
    private final String        name;
    private final String description;
    private final boolean     required;
    private final String defaultValue;
    private final EnumSet<NodeFlag> flags;
    private final ImmutableList children;
}
