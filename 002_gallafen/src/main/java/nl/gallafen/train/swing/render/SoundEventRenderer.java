/*
 * Maps each BeepKind to a fixed icon and renders the kind with its label, that icon and no
 * tooltip. All icons load once, in the static block, at NORMAL size. They are shared by every
 * renderer instance and by callers of the static iconFor. Values of other types go to setPlainText
 * unchanged.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.BeepKind;

/**
 * <p>Renderer for displaying the kind of an event.</p>
 */
public final class SoundEventRenderer extends AbstractRenderer {

    /**
     * Single size used for every resource icon and for the fallback icon of unlisted kinds.
     */
    private static final IconSize iconSize;
    /**
     * Thirteen icons, one for each kind with a case in iconFor. They are final, so the static
     * block assigns each exactly once.
     */
    private static final Icon beepIcon,
            stopIcon, goIcon,
            switchIcon, switchUpIcon, alarmIcon, pauseIcon,
            continueIcon, soundOffIcon, soundOnIcon,
            cancelIcon, finishIcon, startIcon;

    //  Initialization
    static {
        iconSize = IconSize.NORMAL;
        // Resource names do not always match the kind: BEEP uses "music", ALARM uses "error", and
        // STOP_ALL uses "cancel".
        beepIcon = ResourceIcon.create("music", iconSize);
        stopIcon = ResourceIcon.create("stop", iconSize);
        goIcon = ResourceIcon.create("go", iconSize);
        // CONNECT gets "switch_up" and DISCONNECT gets "switch". The assignment order differs from
        // the field order, which has no effect.
        switchUpIcon = ResourceIcon.create("switch_up", iconSize);
        switchIcon = ResourceIcon.create("switch", iconSize);
        alarmIcon = ResourceIcon.create("error", iconSize);
        pauseIcon = ResourceIcon.create("pause", iconSize);
        continueIcon = ResourceIcon.create("continue", iconSize);
        soundOffIcon = ResourceIcon.create("sound_off", iconSize);
        soundOnIcon = ResourceIcon.create("sound", iconSize);
        cancelIcon = ResourceIcon.create("cancel", iconSize);
        finishIcon = ResourceIcon.create("finish", iconSize);
        startIcon = ResourceIcon.create("start", iconSize);
    }


    //--------------------------------------------
    //  Public Behavior
    //--------------------------------------------


    /**
     * @param kind the kind of icon
     * @return the icon for a kind
     */
    public static Icon iconFor(BeepKind kind) {
        Icon icon;
        // A null kind throws NullPointerException in this switch. renderToLabel passes only values
        // that passed instanceof, but direct callers must supply a non-null kind.
        switch (kind) {
            case BEEP:
                icon = beepIcon;
                break;
            case STOP:
                icon = stopIcon;
                break;
            case GO:
                icon = goIcon;
                break;
            case CONNECT:
                icon = switchUpIcon;
                break;
            case DISCONNECT:
                icon = switchIcon;
                break;
            case ALARM:
                icon = alarmIcon;
                break;
            case PAUSE:
                icon = pauseIcon;
                break;
            case CONTINUE:
                icon = continueIcon;
                break;
            case SOUND_OFF:
                icon = soundOffIcon;
                break;
            case SOUND_ON:
                icon = soundOnIcon;
                break;
            case STOP_ALL:
                icon = cancelIcon;
                break;
            case FINISH_ALL:
                icon = finishIcon;
                break;
            case START_ALL:
                icon = startIcon;
                break;
            default:
                // A kind with no case gets the icon from iconSize itself. It is fetched on each
                // call rather than held in a field.
                icon = iconSize.getIcon();
                break;
        }
        return icon;
    }


    //--------------------------------------------
    //  Public API (domain)
    //--------------------------------------------


    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return BeepKind.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderToLabel(Object value, JLabel component, RenderContext context, RenderStyle style) {
        if (value instanceof BeepKind) {
            BeepKind kind = (BeepKind) value;
            component.setText(kind.getLabel());
            // The tooltip is cleared so that a label reused from an earlier cell does not keep
            // that cell's tooltip.
            component.setToolTipText(null);
            component.setIcon(iconFor(kind));
        } else {
            // The value is passed as it is, so a value of another type keeps its own text instead
            // of becoming empty.
            setPlainText(value, component);
        }
    }
}
