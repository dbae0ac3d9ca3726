package nl.gallafen.util;

import nl.gallafen.app.Version;

/**
 * Operating system family, as the platform readers tell it from the "os.name" property; it also
 * reads the architecture and float ABI names the way they are spelled on that system.
 */
public enum OperatingSystem {
    UNKNOWN,
    WINDOWS,
    MACOS,
    LINUX,
    IOS,
    ANDROID;

    public boolean isWindows() {
        return this == WINDOWS;
    }

    public boolean isMacOs() {
        return this == MACOS;
    }

    /**
     * The classic Mac family has no constant of its own, so it is asked of the same MACOS value;
     * callers test isMacOs first.
     */
    public boolean isMacLegacy() {
        return this == MACOS;
    }

    public boolean isLinux() {
        return this == LINUX;
    }

    /**
     * Unix-like desktop systems; the embedded systems are not counted.
     */
    public boolean isUnix() {
        return this == LINUX || this == MACOS;
    }

    /**
     * Phones and tablets, which only reach serial ports over the network or USB.
     */
    public boolean isEmbedded() {
        return this == IOS || this == ANDROID;
    }

    /**
     * The embedded systems run on ARM processors.
     */
    public boolean isArmPlatform() {
        return isEmbedded();
    }

    /**
     * Only Android gives an application direct access to attached USB devices.
     */
    public boolean supportsUsb() {
        return this == ANDROID;
    }

    /**
     * The SerialIO library exists for the desktop systems only.
     */
    public boolean supportsSerialIo() {
        return this == WINDOWS || this == MACOS || this == LINUX;
    }

    /**
     * macOS shows no mnemonic underlines in menus and buttons.
     */
    public boolean hidesMnemonics() {
        return this == MACOS;
    }

    /**
     * The desktop systems let a frame be maximized through its extended state.
     */
    public boolean supportsExtendedState() {
        return this == WINDOWS || this == MACOS || this == LINUX;
    }

    /**
     * Label of the key that the program reads as the command (meta) modifier.
     */
    public String getCommandKeyLabel() {
        switch (this) {
            case MACOS:
                return "Cmd";
            case WINDOWS:
                return "Win";
            default:
                return "Meta";
        }
    }

    /**
     * On macOS the native file dialog is used, as the Swing chooser does not look like the
     * system one there.
     */
    public boolean prefersNativeFileDialog() {
        return this == MACOS;
    }

    /**
     * Tells whether the given system version can run the program: Windows from 7 (6.1) and
     * macOS from 10.10 on; the other known systems in any version.
     */
    public boolean isSupported(Version version) {
        switch (this) {
            case WINDOWS:
                return version.isAtLeast(6, 1);
            case MACOS:
                return version.isAtLeast(10, 10);
            case UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    /**
     * Reads an "os.arch" value. Null or an unknown name gives ARM on the embedded systems and
     * UNKNOWN elsewhere.
     */
    public CpuArch parseArch(String name) {
        if (name == null) {
            return isEmbedded() ? CpuArch.ARM : CpuArch.UNKNOWN;
        }

        String arch = name.toLowerCase();
        if (arch.equals("x86") || arch.equals("i386") || arch.equals("i486")
            || arch.equals("i586") || arch.equals("i686")) {
            return CpuArch.IA32;
        } else if (arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x64")) {
            return CpuArch.AMD64;
        } else if (arch.equals("ia64") || arch.equals("ia64n") || arch.equals("ia64w")) {
            return CpuArch.IA64;
        } else if (arch.equals("ppc64") || arch.equals("ppc64le")) {
            return CpuArch.PPC64;
        } else if (arch.equals("ppc") || arch.equals("powerpc")) {
            return CpuArch.PPC;
        } else if (arch.equals("aarch64") || arch.equals("arm64")) {
            return CpuArch.ARM64;
        } else if (arch.startsWith("arm")) {
            return CpuArch.ARM;
        }

        return isEmbedded() ? CpuArch.ARM : CpuArch.UNKNOWN;
    }

    /**
     * Reads an ABI name such as "gnueabihf" or "gnueabi"; an empty or unknown name gives UNKNOWN.
     */
    public FloatAbi parseFloatAbi(String abi) {
        if (abi == null || abi.isEmpty()) {
            return FloatAbi.UNKNOWN;
        }

        String name = abi.toLowerCase();
        if (name.endsWith("eabihf")) {
            return FloatAbi.HFLT;
        } else if (name.endsWith("eabi")) {
            return FloatAbi.SFLT;
        }

        return FloatAbi.UNKNOWN;
    }
}
