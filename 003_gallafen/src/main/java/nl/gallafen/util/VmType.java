package nl.gallafen.util;

/**
 * Kind of VM as detected from the runtime name prefix.
 */
public enum VmType {
    UNKNOWN,
    JAVA,
    ANDROID,
    ROBOVM,
    OBJC,
    SWIFT;

    /**
     * Every detected kind of VM is supported; an unknown one is not.
     */
    public boolean isSupported() {
        return this != UNKNOWN;
    }

    public boolean isJava() {
        return this == JAVA;
    }

    public boolean isObjc() {
        return this == OBJC;
    }

    public boolean isSwift() {
        return this == SWIFT;
    }

    /**
     * Only a standard Java VM has the javax.sound API.
     */
    public boolean supportsJavaSound() {
        return this == JAVA;
    }
}
