/*
 * Builds a form with an e-mail field and an initially disabled key field, and enables the key
 * field only while the e-mail text, trimmed and lowercased, matches a dot-atom address pattern.
 * Every change to the e-mail field runs validateInput through its listener, so the key field's
 * enabled state follows the current text. getEmail and getLicenseKey both return "" unless the
 * address currently matches.
 */
package nl.gallafen.swing.license;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.gallafen.swing.input.ExtendedTextField;
import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.widgets.PagePanel;
import nl.gallafen.util.Codecs;

public final class LicenseEmailPanel extends PagePanel {

    private static final String extraCharacters = "\u00e4\u00f6\u00fc";
    /**
     * Matches one or more runs of the given class joined by single dots, so leading, trailing or
     * doubled dots fail: with a-z, "ab.cd" matches, while "ab..cd" and ".ab" do not.
     */
    private static String dotAtom(String characters) {
        return "[" + characters + "]+(?:\\.[" + characters + "]+)*";
    }
    /**
     * Anchored local@domain pattern that lists only lowercase letters, so it gives the right
     * answer only on text already lowercased by getNormalizedEmail; the domain needs no dot, so
     * "x@host" matches.
     */
    private static final String emailRegex = "^" + dotAtom("a-z0-9\\Q!#$%&'*+-/=?^_`{|}~\\E") +
            "@" + dotAtom("a-z0-9\\-" + extraCharacters) + "$";

    private static final int inputLimit = 8;
    private static final int lineLimit = 43;

    private final TextInputField licenseId = TextInputField.create("license.id", true);
    private final ExtendedTextField licenseKey = new ExtendedTextField("license.key", "");
    private final Pattern emailPattern = Pattern.compile(emailRegex);

    public LicenseEmailPanel() {
        build();
    }

    private void build() {
        // The key field starts disabled, and only this listener turns it on, so a key can be used
        // only after a matching address is typed.
        licenseId.addListener((s, p, n) -> validateInput());
        licenseKey.setFlags(false, false);
        licenseKey.setLength(11);
        licenseKey.setEditable(false);
        licenseKey.setLimits(inputLimit, lineLimit + 4);
        licenseKey.setEnabled(false);

        final FormBuilder form = FormBuilder.create(getPanel());
        form.reset();
        form.add(licenseId.getInputComponent());
        form.add(licenseId.getLabel());
        form.add(licenseKey.getInputComponent());
        form.add(licenseKey.getLabel());
    }

    private String getNormalizedEmail() {
        return licenseId.getText().trim().toLowerCase();
    }

    void validateInput() {
        final String email = getNormalizedEmail();
        final Matcher matcher = emailPattern.matcher(email);

        licenseKey.setEnabled(matcher.matches());
    }

    public void clear() {
        licenseId.refresh();
        licenseKey.refresh();
    }

    public String getEmail() {
        final String email = getNormalizedEmail();
        // Checks the text again instead of reading the key field's enabled state, so the result
        // depends only on the current e-mail text.
        return emailPattern.matcher(email).matches() ? email : "";
    }

    /**
     * Keeps only characters Codecs accepts as Base64, dropping line breaks, spaces and other
     * separators from a pasted key; yields "" while the key field is disabled (no valid address)
     * or nothing remains.
     */
    public String getLicenseKey() {
        if (licenseKey.isEnabled()) {
            final String key = licenseKey.getText().trim();
            final int length = key.length();
            if (length > 0) {
                // The capacity is the trimmed length, which is the most the filtered key can
                // reach.
                final StringBuilder builder = new StringBuilder(length);
                for (int i = 0; i < length; i++) {
                    char ch = key.charAt(i);
                    if (Codecs.isBase64Char(ch)) {
                        builder.append(ch);
                    }
                }
                return builder.toString();
            }
        }
        return "";
    }
}
