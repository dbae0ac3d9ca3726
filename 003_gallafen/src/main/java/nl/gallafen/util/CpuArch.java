package nl.gallafen.util;

/**
 * CPU architecture as detected; toString and getLabel give the display label.
 */
public enum CpuArch {
    UNKNOWN ("???"),

    IA32    ("Intel 32-bit"),
    IA64    ("Intel 64-bit"),

    AMD64   ("AMD 64-bit"),

    PPC     ("PowerPC 32-bit"),
    PPC64   ("PowerPC 64-bit"),

    ARM     ("ARM 32-bit"),
    ARM64   ("ARM 64-bit");

    private final String label;

    private CpuArch(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    /**
     * IA64 counts as 64-bit but not as x86.
     */
    public boolean isX86() {
        return this == IA32
               || this == AMD64;
    }

    public boolean isAmd64() {
        return this == AMD64;
    }

    public boolean isPowerPc() {
        return this == PPC || this == PPC64;
    }

    public boolean isPowerPc64() {
        return this == PPC64;
    }

    public boolean isArm() {
        return (this == ARM) || (this == ARM64);
    }

    public boolean isArm64() {
        return this == ARM64;
    }

    /**
     * True only for the four 64-bit constants; UNKNOWN counts as not 64-bit.
     */
    public boolean is64Bit() {
        return this == IA64
               || this == AMD64
               || this == PPC64
               || this == ARM64;
    }

    /**
     * Sets the system property defaults this CPU needs on Linux; must run before any window is
     * created. ARM boards draw through the plain X11 pipeline, as XRender is slow there. A value
     * already set, for example on the command line, stays.
     */
    public void configure() {
        if (isArm() && System.getProperty("sun.java2d.xrender") == null) {
            System.setProperty("sun.java2d.xrender", "false");
        }
    }
}
