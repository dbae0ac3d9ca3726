/*
 * Immutable snapshot of a host name together with the application name, version, build time,
 * platform and Java runtime. forLocalHost resolves the local name and hands it to forHost. forHost
 * reads the ApplicationInfo instance and calls of, which fills the constructor from it along with
 * the current platform and runtime. appendTo and toString render the values as three lines of
 * text.
 */
package nl.gallafen.train.model;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.ZoneId;

import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.app.Version;
import nl.gallafen.common.JavaRuntime;
import nl.gallafen.common.Platform;

/**
 * Host name, version and platform details.
 */
public final class HostInfo {

    // Fields ================================================================

    private final String name;


    private final String version;


    private final Version source;

    private final long timestamp;


    private final Platform details;


    private final JavaRuntime options;


    // Static ---------------------------------------------------------------

    // ~ Create ----------------------------------------------------------------

    public static HostInfo forLocalHost() {

        String name;

        try {
            name = InetAddress.getLocalHost().getHostName();

        } catch (UnknownHostException e) {
            // Resolving the local host can fail; this fallback name keeps creation from throwing.
            name = "???";
        }

        return forHost(name);

    }


    /**
     * Version details come from ApplicationInfo.getInstance() at the time of the call.
     */
    public static HostInfo forHost(String pName) {

        ApplicationInfo info = ApplicationInfo.getInstance();

        return of(pName, info);
    }


    /**
     * Platform.current() and JavaRuntime.current() are read here whatever pHostName is, so the
     * host name and the platform details come from separate sources.
     */
    public static HostInfo of(String pHostName, ApplicationInfo pInfo) {

        // Only the millisecond time of the build date is kept.
        return new HostInfo(
            pHostName,
            pInfo.getName(),
            pInfo.getVersion(),
            pInfo.getBuiltDateTime().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            Platform.current(),
            JavaRuntime.current());
    }


    // Methods --------------------------------------------------------------

    // ~ Init / destroy ------------------------------------------------------


    public HostInfo(String pName, String pVersion, Version pSource,
        long pTimestamp, Platform pDetails, JavaRuntime pOptions) {

        name = pName;
        version = pVersion;
        source = pSource;
        timestamp = pTimestamp;
        details = pDetails;
        options = pOptions;
    }


    // ~ Accessors -----------------------------------------------------------


    public String getName() {

        return name;
    }


    public String getVersion() {

        return version;
    }


    public Version getSource() {

        return source;
    }


    public long getTimestamp() {

        return timestamp;
    }


    public Platform getDetails() {

        return details;
    }


    public JavaRuntime getOptions() {

        return options;
    }


    // ~ Public --------------------------------------------------------------


    public void appendTo(StringBuilder aBuilder) {

        // Writes the name, a newline, the version, a space, the source version (appendTo with
        // true), a newline, the platform details, a comma and space, and the runtime options. No
        // trailing newline is added.
        aBuilder.append(name);
        aBuilder.append('\n');

        aBuilder.append(version);
        aBuilder.append(' ');

        source.appendTo(aBuilder, true);

        aBuilder.append('\n');

        details.appendTo(aBuilder);

        aBuilder.append(", ");

        options.appendTo(aBuilder);
    }


    // Object ----------------------------------------------------------------


    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        // A fresh builder is used on each call, so the text always matches what appendTo produces.
        appendTo(builder);

        return builder.toString();
    }
}
