package nl.gallafen.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.util.Codecs;
import nl.gallafen.util.ProgressListener;

/**
 * Provides utility methods to download files from the internet.
 *
 */
public final class Downloader {
    /** The runtime log. */
    private static final Logger log = Logger.getLogger(Downloader.class.getName());


    /**
     * Converts a string containing an URL statement into a {@code java.net.URL} object.
     * The given string is checked for 'dirty' contents, which will be rewritten in a format
     * that is compliant with Web Browsers. No other processing is applied to the given input.
     *
     * @param urlStr    The input string to convert.
     * @return          A valid URL object.
     */
    @SneakyThrows
    public static URL toUrl(String urlStr) {
        // A null string fails here with a NullPointerException before any URL parsing takes place.
        int strLength = urlStr.length();
        // Eight extra characters leave room for a few escapes: each control or space character
        // grows from one to three characters.
        StringBuilder buffer = new StringBuilder(strLength + 8);

        // Process all string characters.
        char c;
        // Only characters up to and including the space are escaped; every other character,
        // including '%' and non-ASCII, is copied unchanged.
        for (int i = 0; i < strLength; i++) {
            c = urlStr.charAt(i);

            // Is this a (dirty) character ? Then write in web format..
            if (c <= ' ') {
                buffer.append('%');
                // For example a space (0x20) is written as "%20" and a tab (0x09) as "%09".
                Codecs.appendHexByte(buffer, c);
            } else {
                buffer.append(c);
            }
        }

        // A malformed result throws MalformedURLException, which @SneakyThrows passes on
        // unchecked.
        return (new URL(buffer.toString()));
    }

    /**
     * Converts the string with toUrl, downloads it, and returns the URL that was used.
     */
    public static URL fetch(String urlStr, File file, ProgressListener listener, boolean isForced) {
        URL url = toUrl(urlStr);
        download(url, file, listener, isForced);
        return url;
    }
    
    @SneakyThrows
    public static void download(URL url, File file, ProgressListener listener, boolean isForced) {
        // Connection and header failures are passed on unchecked through @SneakyThrows.
        URLConnection urlConn = url.openConnection();

        // Check whether new content is available.
        int contentLength   = urlConn.getContentLength();
        long lastModified   = urlConn.getLastModified();

        // Without a content length or a modification time there is nothing to judge freshness or
        // size by, so nothing is downloaded.
        if (contentLength < 0 && lastModified == 0) {
            if (log.isLoggable(Level.CONFIG)) {
                log.config("Cannot download file '" + file.getPath() + "', no header info.");
            }
            return;
        }
        // An unknown modification time reads as zero, so any existing file counts as current
        // unless isForced is set.
        if (!isForced && file.exists() && file.lastModified() >= lastModified) {
            if (log.isLoggable(Level.CONFIG)) {
                log.config("Nothing new to download to '" + file.getPath() + '\'');
            }
            return;
        }

        // Set initial state.
        if (listener != null) {
            listener.setProgress(0, null);
        }

        // Determine read buffer size.
        int bufSize = 32;
        // The buffer doubles from 32 until it covers the content length or reaches 8 KiB; a length
        // of 100 gives 128, and an unknown length stays at 32.
        while (bufSize < contentLength && bufSize < 8 * 1024) {
            bufSize <<= 1;
        }

        // Open/create streams.
        try (InputStream in = urlConn.getInputStream();
                OutputStream dest = new FileOutputStream(file)) {

            byte[] buffer = new byte[bufSize];

            int bytesLeft = contentLength;
            int readSize = 0;

            // Download loop.
            if (listener == null) {
                // The loop ends once the known length is read; with an unknown length (-1)
                // bytesLeft never reaches zero and whole buffers are read until the end.
                while (bytesLeft != 0 && (readSize = in.read(
                        buffer, 0, bytesLeft < 0 ? buffer.length : Math.min(buffer.length, bytesLeft))) >= 0) {
                    dest.write(buffer, 0, readSize);
                    bytesLeft -= readSize;
                }
            } else {
                int lastPct = 0;

                // Set percentage fetched
                listener.setProgress(lastPct, null);

                while (bytesLeft != 0 && (readSize = in.read(
                        buffer, 0, bytesLeft < 0 ? buffer.length : Math.min(buffer.length, bytesLeft))) >= 0) {
                    dest.write(buffer, 0, readSize);
                    bytesLeft -= readSize;

                    // Progress is the fetched share of contentLength; with 250 of 1000 bytes left
                    // it is 75. An unknown length gives -1; a length of zero never enters the loop.
                    int pct = contentLength < 0 ? -1 : (int) (100L - (bytesLeft * 100L / contentLength));
                    // The listener is called only when the percentage changes, not on every read.
                    if (lastPct != pct) {
                        listener.setProgress(pct, null);
                        lastPct = pct;
                    }
                }

                // Set fetch done.
                listener.setProgress(100, null);
            }

            dest.flush();

        } // Close input and output streams.
    }

}
