package nl.gallafen.train.swing.settings;

import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.swing.editor.TextFieldEditor;
import nl.gallafen.train.control.Host;

/**
 * A text field that resolves the typed address and falls back to the last good host when
 * resolution fails.
 */
public final class HostField extends LabeledControl {
    /** Make sure we "have" a logger. */
    private static Logger LOG = Logger.getLogger(HostField.class.getName());

    /**
     * This is the last host that resolved; it is null until one resolves or setHost is called.
     */
    private Host host;

    /**
     * Create a new host address field.
     * 
     * @param label field label
     * @param text initial text
     * @param columnCount number of columns
     */
    public HostField(String label, String text, int columnCount) {
        // The second editor argument is false; the listener below revalidates the text on every
        // edit and on focus loss.
        super(label, new TextFieldEditor(text, false, columnCount));

        ((TextFieldEditor) control).addListener(new HostChangeListener(this));
    }

    /**
     * Remove any network address prefix character.
     * 
     * @param value address prefixed
     * @return address without any prefix
     */
    private final String stripPrefix(String value) {
        // Only one leading "@" is removed, so "@@x" becomes "@x".
        if (value.startsWith("@"))
            return value.substring(1);

        return value;
    }

    /**
     * Called when the address field changes or loses focus.<br><br>
     * Resolve the entered address. If the host does not exist, go back to
     * the old value.
     */
    void checkHost() {
        final String text = getHostText();

        // Resolution is skipped when the text still equals the current host's name, which avoids
        // repeated lookups on focus loss.
        if (host == null || !host.getName().equals(text)) {
            final String name = stripPrefix(text);

            LOG.fine("Checking host address");
            try {
                // Host.byName may block during the name lookup; it runs on the thread that
                // delivers the editor event.
                this.host = Host.byName(name);

                // A prefixed entry is replaced by the canonical host name, which drops the "@"
                // from the field.
                if (!name.equals(text))
                    setHostText(
                            host.getAddress().getCanonicalHostName());
            }
            catch (UnknownHostException ex) {
                // The level check avoids building the message string when warnings are not logged.
                if (LOG.isLoggable(Level.WARNING))
                    LOG.warning("Host '" + name + "' does not exist.");
                // On failure the field reverts to the previous host's name, or is emptied when no
                // host has resolved yet.
                setHostText(host != null ? host.getName() : "");
            }
        }
    }

    /**
     * Get the address string from the text field.
     * 
     * @return the address
     */
    public String getHostText() {
        // The cast assumes the text editor always holds a String, which may be null.
        return (String) ((TextFieldEditor) control).getValue();
    }

    /**
     * Set the address.
     */
    public void setHostText(String address) {
        ((TextFieldEditor) control).setValue(address);
    }

    /**
     * @return the host
     */
    public Host getHost() {
        return host;
    }

    /**
     * Set the host model to use.
     * 
     * @param host model
     */
    public void setHost(Host host) {
        // The host is stored before the text is changed, so the checkHost call the edit may
        // trigger sees a matching name and does not resolve again.
        this.host = host;

        // A null host clears the field rather than leaving stale text.
        if (this.host != null)
            setHostText(this.host.getName());
        else
            setHostText("");
    }
}
