/*
 * Asks the connection for the version and turns the reply into a readable text result. Extended
 * settings pass 8 to the Query constructor, otherwise 0. processReply joins the reply values with
 * commas and labels the first as "Version". It turns a first value of type 2 or above into a
 * Version and keeps that in versionInfo; other values are appended as they are.
 */
package nl.gallafen.train.version;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.query.Query;
import nl.gallafen.train.control.query.QuerySettings;
import nl.gallafen.train.data.DataValue;
import nl.gallafen.util.ImmutableList;

/** A query for querying the version. */
public final class VersionQuery extends Query {
    /**
     * Written in processReply; volatile makes the latest value visible to other threads.
     */
    private volatile Version versionInfo;

    /**
     * Create a new Query.
     *
     * @param connection the connection
     * @param settings   the settings.
     */
    public VersionQuery(final Connection connection, final QuerySettings settings) {
        super(connection, settings, settings.isExtended() ? 8 : 0, false, false, false);
    }

    @Override
    protected void processReply(final ImmutableList command) {
        final String[] names = {"Version"};
        final StringBuilder sb = new StringBuilder();
        int i = 0;
        for (DataValue value : command) {
            final int t = value.getType();
            if (i > 0) {
                sb.append(", ");
            }
            // Only index 0 gets a label, so three values give "Version=..., second, third".
            if (i < names.length) {
                sb.append(names[i]);
                sb.append('=');
            }
            // A first value with type below 2 is appended raw and leaves versionInfo unchanged.
            if ((i == 0) && (t >= 2)) {
                versionInfo = toVersion(value);
                versionInfo.appendTo(sb, "");
            } else {
                value.appendTo(sb, "");
            }
            i++;
        }
        setResult(sb.toString());
    }
}
