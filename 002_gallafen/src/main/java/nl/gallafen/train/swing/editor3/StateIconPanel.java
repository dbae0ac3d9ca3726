package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.swing.icon.DirectionIcon;

public final class StateIconPanel extends IconPanel
{
    private final DirectionIcon icon;

    /**
     * A new panel starts with no direction.
     */
    public static StateIconPanel create()
    {
        return new StateIconPanel(Direction2.NONE);
    }

    private StateIconPanel(Direction2 kind)
    {
        icon = DirectionIcon.create(kind);
        label.setIcon(icon);
        label.setToolTipText(kind.getLabel());
    }

    public Direction2 getKind()
    {
        return icon.getDirection();
    }

    public void setKind(Direction2 kind)
    {
        // The tooltip is updated and the label repainted only on a real change of direction.
        if (icon.getDirection() != kind)
        {
            icon.setDirection(kind);
            label.setToolTipText(kind.getLabel());
            label.repaint();
        }
    }

    /**
     * The same as {@link #getKind()}.
     */
    public Direction2 getDirection()
    {
        return getKind();
    }

    /**
     * The same as {@link #setKind(Direction2)}.
     */
    public void setDirection(Direction2 kind)
    {
        setKind(kind);
    }

    public void setEnabled(boolean enabled)
    {
        label.setEnabled(enabled);
    }
}
