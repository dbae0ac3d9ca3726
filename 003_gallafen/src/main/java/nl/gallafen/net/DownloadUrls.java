package nl.gallafen.net;

import nl.gallafen.app.Version;

/**
 * Holds standardized URLs for Web Download pages and files.
 *
 */
public final class DownloadUrls {

    /** The root path for the download service. */
    private static final String BASE_URL = "https://vendor.example";
    /**
     * Every URL below extends this prefix, so any change to it moves them all.
     */
    private static final String DOWNLOAD_URL    = BASE_URL + "/download/";
    private static final String VERSION_URL     = DOWNLOAD_URL + "version/";


    /**
     * Composes a generic URL for checking the latest version.
     *
     * @param productId The target product ID.
     * @return          The URL for checking the latest version.
     */
    public static final String versionUrl(String productId) {
        // The product ID is appended unescaped.
        return (VERSION_URL + productId);
    }

    /**
     * Composes a generic download URL for the given product.
     *
     * @param productId The target product ID.
     * @return          The download URL for the product.
     */
    public static final String downloadUrl(String productId) {
        return (DOWNLOAD_URL + productId);
    }

    /**
     * Composes a version-specific URL for binary files.
     *
     * @param version   The target version (major-minor) to download.
     * @param fileName  The name of the binary file to download.
     * @return          The URL for the file in question.
     */
    public static final String fileUrl(Version version, String fileName) {
        // For version 2.5 and "app.zip" this gives ".../download/2-5/app.zip"; patch numbers are
        // left out.
        String url = DOWNLOAD_URL
                   + version.getMajor() + '-' + version.getMinor()
                   + '/' + fileName;
        return (url);
    }

    /**
     * Traps initialization.
     */
    private DownloadUrls() {}
}
