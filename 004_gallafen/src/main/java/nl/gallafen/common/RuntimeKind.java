package nl.gallafen.common;

public enum RuntimeKind {
    /**
     * UNKNOWN is used for a null name or one with no known prefix.
     */
    UNKNOWN, JAVA, OBJC
}
