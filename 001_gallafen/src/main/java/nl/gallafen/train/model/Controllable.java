package nl.gallafen.train.model;

/**
 * API for a device that can be controlled.
 * Implementing instances can be used for {@link ElementEntry} objects.
 */
public interface Controllable extends ElementSubject {

    /**
     * Check on readiness of the device.
     * @return {@code true} if the device can be controlled by now.
     */
    boolean isReady();

    /**
     * Check whether the device is locked.
     * @return {@code true} if the device is locked.
     */
    boolean isLocked();

    /**
     * The value used to identify this element.
     * @return a value.
     */
    int getId();
    
    /**
     * The element kind that best identifies this element.
     * @return The representing kind.
     */
    ElementType getKind();

    /**
     * Enum implementors already provide this method through Enum.name().
     */
    String name();
    
    /**
     * The details text to be saved with the device.
     * @return A text that identifies the device.
     */
    String getDescription();

    /**
     * Check whether this element and another element are the same.
     * @param other The element to compare with. If {@code null}, the result is {@code false}.
     * @return {@code true} if {@code other} is the same instance as this element.
     */
    default boolean matches(Controllable other) {
        // Identity only: two distinct objects describing the same device do not match. A null
        // argument gives false.
        return this == other;
    }
    
    /**
     * Check whether this device is configured as hidden from the end user.
     * @return This default implementation returns {@code false}.
     */
    default boolean isHidden() {
        // Implementors override this to hide themselves; the default shows every device.
        return false;
    }

}
