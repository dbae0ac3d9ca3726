/*
 * Builds download address strings by appending file names, or a major-minor version folder, to
 * fixed base paths.
 */
package nl.gallafen.links;

import nl.gallafen.app.Version;

public final class DownloadUrls {

  private static final String BASE_URL = "https://vendor.example";
  private static final String DOWNLOAD_URL =  BASE_URL + "/download/";
  private static final String VERSION_URL = DOWNLOAD_URL + "version/";

  public static final String versionUrl(String fileName) {
    return VERSION_URL + fileName;
  }

  public static final String downloadUrl(String fileName) {
    return DOWNLOAD_URL + fileName;
  }

  public static final String fileUrl(Version version, String fileName) {
    // The capacity is only an estimate; StringBuilder grows as needed when version numbers take
    // more digits.
    StringBuilder sb = new StringBuilder(DOWNLOAD_URL.length() + 4 +
                                         fileName.length());
    // Only major and minor are used, so Version 2.3 with "app.zip" gives the download path
    // followed by "2-3/app.zip".
    sb.append(DOWNLOAD_URL)
      .append(version.getMajor()).append('-').append(version.getMinor())
      .append('/')
      .append(fileName);
    return sb.toString();
  }

  // Disabled default constructor.
  private DownloadUrls() {}
}
