package nl.gallafen.common;

import nl.gallafen.app.Version;

/**
 * Operating system family, as detected by Platform from the os.name property.
 */
public enum OperatingSystem {
    WINDOWS(5, 1),      // XP and later
    MAC_OSX(10, 5),     // Leopard and later
    LINUX(2, 6),
    SOLARIS(5, 10),
    BSD(0, 0),
    OS2(0, 0),
    IOS(0, 0),
    ANDROID(0, 0),
    UNKNOWN(Integer.MAX_VALUE, 0);

    private final int minMajor;
    private final int minMinor;

    private OperatingSystem(int minMajor, int minMinor) {
        this.minMajor = minMajor;
        this.minMinor = minMinor;
    }

    public boolean isMac() {
        return this == MAC_OSX;
    }

    public boolean isWindows() {
        return this == WINDOWS;
    }

    /**
     * Windows fails on very large single channel transfers, so file copies are done in chunks.
     */
    public boolean needsChunkLimit() {
        return this == WINDOWS;
    }

    /**
     * On a Mac the native file dialog is used instead of a JFileChooser.
     */
    public boolean prefersNativeDialogs() {
        return this == MAC_OSX;
    }

    /**
     * Mobile clients get no switchboard streamed to them.
     */
    public boolean isStreamingDisabled() {
        return this == IOS || this == ANDROID;
    }

    /**
     * Whether the application runs on this version of the system; an unknown system is never
     * supported.
     */
    public boolean supports(Version version) {
        return version != null && version.isAtLeast(minMajor, minMinor);
    }
}
