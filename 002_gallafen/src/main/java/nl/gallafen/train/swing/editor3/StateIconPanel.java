package nl.gallafen.train.swing.editor3;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.popup.PopupTrigger;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.swing.icon.DirectionIcon;

public final class StateIconPanel extends IconPanel
{
    private final DirectionIcon icon;

    /**
     * Offers the directions; choosing one shows it and tells the action listeners, as a click on
     * the icon does.
     */
    private final JPopupMenu popupMenu = new JPopupMenu();

    private final PopupTrigger popupTrigger = new PopupTrigger(popupMenu);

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
        for (Direction2 direction : new Direction2[] {Direction2.FORWARD, Direction2.BACKWARD})
        {
            JMenuItem item = new JMenuItem(direction.getLabel());
            item.addActionListener(e -> {
                setKind(direction);
                fireAction();
            });
            popupMenu.add(item);
        }
    }

    /**
     * The trigger that shows the menu of directions on whatever component it listens to.
     */
    public PopupTrigger getPopupTrigger()
    {
        return popupTrigger;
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
