package nl.gallafen.train.model;

import java.net.InetAddress;
import java.net.UnknownHostException;

import nl.gallafen.common.JavaRuntime;
import nl.gallafen.common.Platform;
import nl.gallafen.info.Labelled;
import nl.gallafen.info.VersionInfo;

/**
 * Host name, version and platform details.
 */
public final class HostInfo {

    // Fields ================================================================

    private final String name;


    private final String version;


    private final Labelled source;

    private final long timestamp;


    private final Platform details;


    private final JavaRuntime options;


    // Static ---------------------------------------------------------------

    // ~ Create ----------------------------------------------------------------

    public static HostInfo forLocalHost() {

        // Falls back to "???" when the local host name cannot be resolved.
        String name;

        try {
            name = InetAddress.getLocalHost().getHostName();

        } catch (UnknownHostException e) {
            name = "???";
        }

        return forHost(name);

    }


    /**
     * Version details come from VersionInfo.current() at the time of the call.
     */
    public static HostInfo forHost(String pName) {

        VersionInfo info = VersionInfo.current();

        return of(pName, info);
    }


    /**
     * Platform and runtime are always those of this JVM, whatever host name is passed.
     */
    public static HostInfo of(String pHostName, VersionInfo pInfo) {

        // pInfo.getDate() must not be null; only its millisecond time is kept.
        return new HostInfo(
            pHostName,
            pInfo.getVersion(),
            pInfo.getSource(),
            pInfo.getDate().getTime(),
            Platform.current(),
            JavaRuntime.current());
    }


    // Methods --------------------------------------------------------------

    // ~ Init / destroy ------------------------------------------------------


    public HostInfo(String pName, String pVersion, Labelled pSource,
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


    public Labelled getSource() {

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
        appendTo(builder);

        return builder.toString();
    }
}
