/*
 * Callback that receives the new License whenever LicenseManager announces a change.
 */
package nl.gallafen.license;

@FunctionalInterface
public interface LicenseListener {

    void licenseChanged(License license);
}
