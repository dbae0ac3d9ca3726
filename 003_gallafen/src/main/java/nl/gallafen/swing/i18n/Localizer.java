package nl.gallafen.swing.i18n;

import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;

import nl.gallafen.swing.text.Translator;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Platform;

/**
 * Resolves resource ids to texts, tooltips and mnemonics for Swing components; a missing id is
 * shown as the id wrapped in exclamation marks.
 */
public final class Localizer implements Translator
{

    private static final String TOOLTIP_SUFFIX = ".tooltip";
    private static final char MNEMONIC_CHAR = '&';

    /**
     * Mnemonics are only applied on platforms that do not hide them.
     */
    private static final boolean showMnemonics = !Platform.getInstance().getOsType()
            .hidesMnemonics();

    /**
     * Volatile so that a new instance set by forLocale is seen by every thread; the start instance
     * has no locale and uses the default number formats.
     */
    private static volatile Localizer instance = new Localizer(Messages.getInstance(), null, showMnemonics);

    private final Messages source;

    private final Locale locale;
    private final boolean mnemonicsEnabled;

    /**
     * Returns the active instance
     *
     * @param locale the locale
     * @return the active instance
     */
    public static final Localizer forLocale(Locale locale)
    {
        // A new instance is created only when the requested locale differs from the bundle's; a
        // null locale keeps the current instance.
        if (locale != null && !locale.equals(instance.getBundle().getLocale()))
        {
            instance = new Localizer(Messages.forLocale(locale), locale, showMnemonics);
        }
        return instance;
    }

    /**
     * Returns the active instance
     *
     * @return the active instance
     */
    public static final Localizer getInstance()
    {
        return instance;
    }

    public static NumberFormat getNumberFormat()
    {
        return getInstance().createNumberFormat();
    }

    public static NumberFormat getDecimalFormat(String format)
    {
        return getInstance().getDecimalFormatFor(format);
    }

    /**
     * Returns the text corresponding with the specified id
     *
     * @param id the id to look for
     * @return the text
     */
    public static String getText(String id)
    {
        // Goes straight to Messages.current() rather than to this instance's source, so it does
        // not follow forLocale.
        return Messages.getInstance().get(id);
    }

    /**
     * Sets the text of the label to the text identified by the specified id, as
     * {@link #setLabel(JLabel, String)} does.
     *
     * @param id    the resource id to set
     */
    public static void setText(JLabel label, String id)
    {
        setLabel(label, id);
    }

    /**
     * Sets the text of the button or menu item to the text identified by the specified id, as
     * {@link #setButton(AbstractButton, String)} does.
     *
     * @param id     the resource id to set
     */
    public static void setText(AbstractButton button, String id)
    {
        setButton(button, id);
    }

    /**
     * Returns the tooltip corresponding with the specified id
     *
     * @param id the id to look for
     * @return the tooltip or {@code null} if the id is not found
     */
    public static String getTooltip(String id)
    {
        return getInstance().getTooltipText(id);
    }

    /**
     * Returns a formatted string
     *
     * @param format    the format string
     * @param arguments the format arguments
     * @return the formatted string
     */
    public static String format(String format, Object... arguments)
    {
        return Messages.getInstance().format(format, arguments);
    }

    /**
     * Returns a formatter for the specified message format id
     *
     * @param format the format id
     * @return a MessageFormat object specifying formatting rules
     */
    public static MessageFormat getMessageFormat(String format)
    {
        return Messages.getInstance().getMessageFormat(format);
    }

    /**
     * Sets the label using the text identified by the specified ID
     *
     * @param label the label
     * @param id    the resource id to set
     */
    public static void setLabel(JLabel label, String id)
    {
        getInstance().applyLabel(label, id);
    }

    /**
     * Sets the label using the text identified by the specified ID
     *
     * @param label  the label
     * @param id     the resource id to set
     * @param suffix the suffix to add to the text
     */
    public static void setLabelWithSuffix(JLabel label, String id, String suffix)
    {
        getInstance().applyLabel(label, id, suffix);
    }

    public static void setButton(AbstractButton button, String id)
    {
        getInstance().applyButton(button, id);
    }

    public static void setButtonWithSuffix(AbstractButton button, String id, String suffix)
    {
        getInstance().applyButton(button, id, suffix);
    }

    /**
     * Sets the action's name using the text identified by the specified ID
     *
     * @param action the action
     * @param id     the resource id to set
     */
    public static void setAction(Action action, String id)
    {
        getInstance().applyAction(action, id);
    }

    private Localizer(Messages source, Locale locale, boolean showMnemonics)
    {
        this.source = source;
        this.locale = locale;
        this.mnemonicsEnabled = showMnemonics;
    }

    /**
     * Returns the source object used to get resources
     *
     * @return the source object used to get resources
     */
    public ResourceBundle getBundle()
    {
        return source.getBundle();
    }

    private String lookup(String id)
    {
        return source.getBundle().getString(id);
    }

    public NumberFormat createNumberFormat()
    {
        // A null locale falls back to the default locale of the JVM.
        return locale != null ? NumberFormat.getNumberInstance(locale) : NumberFormat
                .getNumberInstance();
    }

    /**
     * Returns a decimal format corresponding with the current locale and the specified pattern.
     *
     * @param pattern the pattern
     * @return a format
     * @see #getNumberFormat()
     */
    public NumberFormat getDecimalFormatFor(String pattern)
    {
        if (locale == null)
        {
            return new DecimalFormat(pattern);
        }
        else
        {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
            return new DecimalFormat(pattern, symbols);
        }
    }

    @Override
    public String localize(String id)
    {
        try
        {
            // Markers are stripped here, but the ampersand is not handled as a mnemonic.
            return Messages.stripMnemonics(lookup(id));
        }
        catch (MissingResourceException e)
        {
            return '!' + id + '!';
        }
    }

    /**
     * Returns the tooltip text corresponding with the specified id
     *
     * @param id the id to look for
     * @return the tooltip or {@code null} if the id is not found
     */
    public String getTooltipText(String id)
    {
        try
        {
            // A tooltip is stored under the id with ".tooltip" added, such as "edit.new.tooltip".
            return lookup(id + TOOLTIP_SUFFIX);
        }
        catch (MissingResourceException ex)
        {
            return null;
        }
    }

    /**
     * Sets the label using the text identified by the specified ID
     *
     * @param label the label
     * @param id    the resource id to set
     */
    @Override
    public void applyLabel(JLabel label, String id)
    {
        applyLabel(label, id, null);
    }

    /**
     * Sets the label using the text identified by the specified ID
     *
     * @param label  the label
     * @param id     the resource ID to look up
     * @param suffix the suffix to append to the text
     */
    public void applyLabel(JLabel label, String id, String suffix)
    {
        try
        {
            MnemonicText text = parse(lookup(id));
            String tooltip = getTooltipText(id);
            String value = text.getText();

            label.setText(suffix != null ? value + suffix : value);
            if (mnemonicsEnabled && text.hasMnemonic())
            {
                label.setDisplayedMnemonic(text.getMnemonic());
                label.setDisplayedMnemonicIndex(text.getMnemonicIndex());
            }
            if (tooltip != null)
            {
                label.setToolTipText(tooltip);
            }
        }
        catch (MissingResourceException e)
        {
            // Only the lookup of the main text can throw here; a missing tooltip already gives
            // null.
            label.setText('!' + id + '!');
        }
    }

    /**
     * Assigns a button's label and message based on the specified ID
     *
     * @param button the button to transform
     * @param id     the resource ID to look up
     */
    @Override
    public void applyButton(AbstractButton button, String id)
    {
        applyButton(button, id, null);
    }

    /**
     * Assigns a button's label and message based on the specified ID
     *
     * @param button the button to transform
     * @param id     the resource ID to look up
     * @param suffix the suffix to append to the text
     */
    public void applyButton(AbstractButton button, String id, String suffix)
    {
        try
        {
            MnemonicText text = parse(lookup(id));
            String tooltip = getTooltipText(id);
            String value = text.getText();

            button.setText(suffix != null ? value + suffix : value);

            if (mnemonicsEnabled && text.hasMnemonic())
            {
                button.setMnemonic(text.getMnemonic());
                button.setDisplayedMnemonicIndex(text.getMnemonicIndex());
            }
            if (tooltip != null)
            {
                button.setToolTipText(tooltip);
            }
        }
        catch (MissingResourceException e)
        {
            button.setText('!' + id + '!');
        }
    }

    /**
     * Sets the name and description of the action using the global ResourceBundle
     *
     * @param action the action
     * @param id     the resource id to set
     */
    @Override
    public void applyAction(Action action, String id)
    {
        try
        {
            MnemonicText text = parse(lookup(id));

            action.putValue(Action.NAME, text.getText());

            String tooltip = getTooltipText(id);
            if (tooltip != null)
            {
                action.putValue(Action.SHORT_DESCRIPTION, tooltip);
            }
            if (mnemonicsEnabled && text.hasMnemonic())
            {
                // MNEMONIC_KEY expects an Integer key code, so the char is mapped to its key code.
                action.putValue(Action.MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(text.getMnemonic()));
                action.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, text.getMnemonicIndex());
            }
        }
        catch (MissingResourceException e)
        {
            action.putValue(Action.NAME, '!' + id + '!');
        }
    }

    /**
     * Splits "&" markers from the text; "&&" stays as one "&" and the first single "&" marks the
     * mnemonic. For "Save && E&xit" the text is "Save & Exit" and the index is 8.
     */
    private static MnemonicText parse(String text)
    {
        int index = text.indexOf(MNEMONIC_CHAR);
        if (index == -1)
        {
            return new MnemonicText(text, -1);
        }

        int length = text.length();
        int mnemonicIndex = -1;
        int startIndex = 0;
        int skipped = 0;
        StringBuilder builder = new StringBuilder(length);
        do
        {
            int sectionEnd;
            if (index + 1 < length && text.charAt(index + 1) == MNEMONIC_CHAR)
            {
                // An ampersand was found and the next char is also an ampersand,
                // so keep a single ampersand.
                sectionEnd = index + 1;
                // Counts the dropped characters so the mnemonic index points into the output text
                // and not the raw text.
                ++skipped;
            }
            else
            {
                // An ampersand was found, but it isn't followed by another ampersand,
                // so this is the mnemonic definition.
                sectionEnd = index;
                // If the mnemonic index hasn't been found yet,
                // mark the index at which the mnemonic char was found.
                if (mnemonicIndex == -1)
                {
                    mnemonicIndex = index - skipped;
                }
            }
            builder.append(text, startIndex, sectionEnd);
            startIndex = sectionEnd + 1;
            // A trailing "&" ends the loop here, giving an index equal to the text length, which
            // hasMnemonic then rejects.
            index = startIndex < length ? text.indexOf(MNEMONIC_CHAR, startIndex) : -1;
        }
        while (index != -1);

        // Append the last bit of the text...
        builder.append(text, startIndex, length);

        return new MnemonicText(builder.toString(), mnemonicIndex);
    }

}
