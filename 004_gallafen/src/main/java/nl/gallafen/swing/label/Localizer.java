/*
 * Turns resource-bundle entries into texts for labels, buttons and Swing actions. In an entry, the
 * first single '&' marks the mnemonic and is removed, and '&&' yields a literal '&'. A sibling key
 * with the suffix .tooltip supplies an optional tooltip. A shared instance is built for the
 * default locale when the class loads and is replaced by forLocale when another locale is
 * requested. Mnemonics are applied only when the platform is not a Mac. A missing key shows up as
 * the id between exclamation marks instead of throwing.
 */
package nl.gallafen.swing.label;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;

import nl.gallafen.common.Messages;
import nl.gallafen.common.Platform;
import nl.gallafen.swing.i18n.LocalizedText;

public final class Localizer implements LocalizedText {
    private static final String TOOLTIP_SUFFIX = ".tooltip";
    private static final char MNEMONIC_MARKER = '&';
    private static final boolean DEFAULT_MNEMONICS = !Platform.current().
            getOsType().isMac();

    /**
     * The field is volatile, so a replacement made by forLocale is visible to every thread that
     * calls getInstance.
     */
    private static volatile Localizer instance = create(Locale.getDefault(),
                                                        DEFAULT_MNEMONICS);

    private final Messages messages;
    private final boolean mnemonics;

    /**
     * Rebuilds the shared instance only when its bundle's locale differs from the requested one.
     * Later static applyTo calls then use the new texts.
     */
    public static final Localizer forLocale(Locale locale) {
        if (!instance.getBundle().getLocale().equals(locale)) {
            instance = create(locale, DEFAULT_MNEMONICS);
        }
        return instance;
    }

    public static final Localizer getInstance() {
        return instance;
    }

    /**
     * getText, format and getMessageFormat read from Messages.current(), not from the instance
     * that forLocale selects.
     */
    public static String getText(String id) {
        return Messages.current().getText(id);
    }

    public static String getTooltip(String id) {
        return getInstance().findTooltip(id);
    }

    public static String format(String id, Object... params) {
        return Messages.current().format(id, params);
    }

    public static MessageFormat getMessageFormat(String id) {
        return Messages.current().getMessageFormat(id);
    }

    public static void applyTo(JLabel label, String id) {
        getInstance().applyToLabel(label, id);
    }

    public static void applyTo(AbstractButton button, String id) {
        getInstance().applyToButton(button, id);
    }

    public static void applyTo(Action action, String id) {
        getInstance().applyToAction(action, id);
    }

    /**
     * As {@link #applyTo(JLabel, String)}.
     */
    public static void localize(JLabel label, String id) {
        applyTo(label, id);
    }

    /**
     * As {@link #applyTo(AbstractButton, String)}.
     */
    public static void localize(AbstractButton button, String id) {
        applyTo(button, id);
    }

    private static Localizer create(Locale locale, boolean mnemonic) {
        return new Localizer(Messages.load(locale), mnemonic);
    }

    private Localizer(Messages messages, boolean mnemonics) {
        this.messages = messages;
        this.mnemonics = mnemonics;
    }

    public ResourceBundle getBundle() {
        return messages.getBundle();
    }

    private String getString(String id) {
        return messages.getBundle().getString(id);
    }

    /**
     * Removes only the first '&' and does not do the '&&' handling of parseMnemonic. For example,
     * "Save &As" becomes "Save As".
     */
    public String lookup(String id) {
        try {
            String text = getString(id);
            int index = text.indexOf(MNEMONIC_MARKER);
            return index < 0 ? text
                             : text.substring(0, index) +
                                     text.substring(index + 1);
        } catch (MissingResourceException ignore) {
            return '!' + id + '!';
        }
    }

    /**
     * Returns null when the bundle has no id + ".tooltip" entry, so callers leave any existing
     * tooltip in place.
     */
    public String findTooltip(String id) {
        try {
            return getString(id + TOOLTIP_SUFFIX);
        } catch (MissingResourceException ignore) {
            return null;
        }
    }

    /**
     * The mnemonic is set only when mnemonics are enabled and the parsed index lies inside the
     * text. When the main key is missing, only the text is replaced, and the tooltip is not looked
     * up.
     */
    public void applyToLabel(JLabel label, String id) {
        try {
            MnemonicText text = parseMnemonic(getString(id));
            String tooltip = findTooltip(id);

            label.setText(text.getText());

            if (mnemonics && text.hasMnemonic()) {
                label.setDisplayedMnemonic(text.getMnemonic());
                label.setDisplayedMnemonicIndex(text.getMnemonicIndex());
            }

            if (tooltip != null) {
                label.setToolTipText(tooltip);
            }

        } catch (MissingResourceException ignore) {
            label.setText('!' + id + '!');
        }
    }

    public void applyToButton(AbstractButton button, String id) {
        try {
            MnemonicText text = parseMnemonic(getString(id));
            String tooltip = findTooltip(id);

            button.setText(text.getText());

            if (mnemonics && text.hasMnemonic()) {
                button.setMnemonic(text.getMnemonic());
                button.setDisplayedMnemonicIndex(text.getMnemonicIndex());
            }

            if (tooltip != null) {
                button.setToolTipText(tooltip);
            }

        } catch (MissingResourceException ignore) {
            button.setText('!' + id + '!');
        }
    }

    public void applyToAction(Action action, String id) {
        try {
            MnemonicText text = parseMnemonic(getString(id));

            action.putValue(Action.NAME, text.getText());

            String tooltip = findTooltip(id);
            if (tooltip != null) {
                action.putValue(Action.SHORT_DESCRIPTION, tooltip);
            }

            if (mnemonics && text.hasMnemonic()) {
                // MNEMONIC_KEY expects a key code rather than a character, so the mnemonic
                // character is converted first.
                action.putValue(Action.MNEMONIC_KEY,
                                KeyEvent.getExtendedKeyCodeForChar(text.getMnemonic()));
            }

        } catch (MissingResourceException ignore) {
            action.putValue(Action.NAME, '!' + id + '!');
        }
    }

    // "&&" stands for a literal '&'; the first single '&' marks the mnemonic.
    private static MnemonicText parseMnemonic(String text) {
        // Without any marker, the text is returned unchanged with no mnemonic.
        int markerIndex = text.indexOf(MNEMONIC_MARKER);
        if (markerIndex == -1) {
            return new MnemonicText(text, -1);
        }

        int length = text.length();
        int mnemonicIndex = -1;
        int offset = 0;
        int charIndex = 0;

        StringBuilder builder = new StringBuilder(length);
        // Each pass copies the text up to the current marker and drops one character. For a
        // doubled marker it keeps the first '&' and drops the second, counting it in charIndex so
        // that later positions can be shifted. For a single marker it drops the '&' itself.
        do {
            int sliceIndex;

            if ((markerIndex + 1 < length) && (text.charAt(markerIndex + 1) ==
                    MNEMONIC_MARKER)) {
                sliceIndex = markerIndex + 1;
                charIndex++;
            } else {
                sliceIndex = markerIndex;
                if (mnemonicIndex == -1) {
                    // Only the first single marker counts. Its position in the output is its input
                    // position minus the doubled markers dropped before it. For "A &&B &Cd", the
                    // marker at 6 minus one dropped character gives 5, which is 'C' in "A &B Cd".
                    mnemonicIndex = markerIndex - charIndex;
                }
            }

            builder.append(text.substring(offset, sliceIndex));
            offset = sliceIndex + 1;

            // Once the last character has been consumed, offset equals length and the loop ends.
            markerIndex = offset < length ? text.indexOf(MNEMONIC_MARKER,
                                                         offset) : -1;
        } while (markerIndex != -1);

        builder.append(text.substring(offset));

        return new MnemonicText(builder.toString(), mnemonicIndex);
    }
}
