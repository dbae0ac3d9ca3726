/*
 * An immutable description of a serial device that builds a one-line display label once, at
 * construction, and can write its fields as HTML. Null and empty strings are both treated as
 * absent.
 */
package nl.gallafen.communication.serial.portinfo;

import nl.gallafen.util.HtmlBuilder;

public final class DeviceInfo {

    private final String id;
    private final String description;
    private final String vendor;
    private final String path;
    private final String label;

    public DeviceInfo(String id, String description, String vendor, String path) {
        this.id = id;
        this.description = description;
        this.vendor = vendor;
        this.path = path;
        this.label = buildLabel();
    }

    /**
     * Prefers the description and adds the vendor in parentheses unless the description already
     * begins with it, ignoring case. "USB bridge" with vendor "Maker" gives "USB bridge (Maker)",
     * while "MAKER bridge" stays as it is. Without a description, the label is "vendor / id", then
     * the id alone, then the vendor, and "???" when all three are empty; the path is never used.
     */
    private String buildLabel() {
        String label = "???";
        if (hasText(description)) {
            label = description;
            if (hasText(vendor)) {
                int length = vendor.length();
                // The length check keeps substring from throwing when the description is shorter
                // than the vendor.
                if (description.length() < length || !description.substring(0, length).equalsIgnoreCase(vendor)) {
                    label += " (" + vendor + ")";
                }
            }
        } else if (hasText(id)) {
            label = id;
            if (hasText(vendor)) label = vendor + " / " + label;
        } else if (hasText(vendor)) {
            label = vendor;
        }
        return label;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getVendor() {
        return vendor;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    private static boolean hasText(String text) {
        return text != null && text.length() > 0;
    }

    /**
     * Writes each non-empty field as a bold label followed by its text, with a line break after
     * every field except the path.
     */
    public void writeTo(HtmlBuilder html) {
        if (hasText(id)) {
            html.appendBold("ID ");
            html.appendText(id);
            html.appendLineBreak();
        }
        if (hasText(description)) {
            html.appendBold("Description ");
            html.appendText(description);
            html.appendLineBreak();
        }
        if (hasText(vendor)) {
            html.appendBold("Vendor ");
            html.appendText(vendor);
            html.appendLineBreak();
        }
        if (hasText(path)) {
            html.appendBold("Path ");
            html.appendText(path);
        }
    }

    @Override
    public String toString() {
        return label;
    }

}
