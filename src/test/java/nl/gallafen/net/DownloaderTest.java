package nl.gallafen.net;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

import org.junit.Test;

public class DownloaderTest {

    private static final byte[] DATA = "0123456789abcdefghijklmnopqrstuvwxyz0123456789".getBytes();

    @Test(timeout = 10000)
    public void downloadWithKnownLengthEndsWithAllBytes() throws Exception {
        File source = File.createTempFile("source", ".bin");
        File target = File.createTempFile("target", ".bin");
        source.deleteOnExit();
        target.deleteOnExit();
        Files.write(source.toPath(), DATA);
        Downloader.download(source.toURI().toURL(), target, null, true);
        assertArrayEquals(DATA, Files.readAllBytes(target.toPath()));
        Downloader.download(source.toURI().toURL(), target, (pct, text) -> { }, true);
        assertArrayEquals(DATA, Files.readAllBytes(target.toPath()));
    }

    @Test(timeout = 10000)
    public void downloadWithUnknownLengthKeepsAllBytes() throws Exception {
        File target = File.createTempFile("target", ".bin");
        target.deleteOnExit();
        URL url = new URL(null, "test:data", new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    @Override public void connect() { }
                    @Override public int getContentLength() { return -1; }
                    @Override public long getLastModified() { return 1000L; }
                    @Override public InputStream getInputStream() { return new ByteArrayInputStream(DATA); }
                };
            }
        });
        Downloader.download(url, target, null, true);
        assertArrayEquals(DATA, Files.readAllBytes(target.toPath()));
    }
}
