package nl.gallafen.swing.settings;

import javax.swing.JPanel;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.preferences.AbstractPreferencesPage;

/**
 * A page of the settings dialog: it lays out its fields once, reads them from the settings when
 * the dialog opens and writes them back when it is confirmed.
 */
public abstract class SettingsPanel extends AbstractPreferencesPage
{
    /**
     * @param title the page's title, already localized
     */
    protected SettingsPanel(final String title)
    {
        super(title);
    }

    /**
     * Builds the page; subclasses call this at the end of their constructor, once their own
     * fields are set.
     */
    protected final void initialize()
    {
        buildPanel();
    }

    @Override
    protected final void populate(final JPanel panel)
    {
        buildPanel(panel);
    }

    /**
     * Lays out the page's fields in the given panel.
     */
    protected abstract void buildPanel(JPanel panel);

    /**
     * Shows the values of the given settings in the fields.
     */
    public abstract void loadSettings(ConfigElement settings);

    /**
     * Stores the values of the fields in the given settings.
     */
    public abstract void saveSettings(ConfigElement settings);

    /** Same as {@link #loadSettings(ConfigElement)}: the dialog calls it when it opens. */
    @Override
    public void afterEvent(final ConfigElement parent)
    {
        loadSettings(parent);
    }

    /** Same as {@link #saveSettings(ConfigElement)}: the dialog calls it when it is confirmed. */
    @Override
    public void finishEvent(final ConfigElement parent)
    {
        saveSettings(parent);
    }
}
