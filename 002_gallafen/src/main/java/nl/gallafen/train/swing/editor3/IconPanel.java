package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * An icon that can be clicked: a click tells the action listeners.
 */
abstract class IconPanel
{
    protected final JLabel label = new JLabel();

    private final List<ActionListener> actionListeners = new ArrayList<>();

    /**
     * Whether what the icon shows is moving.
     */
    private boolean movable;

    protected IconPanel()
    {
        label.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                fireAction();
            }
        });
    }

    public JComponent getComponent()
    {
        return label;
    }

    public void addMouseListener(MouseListener listener)
    {
        label.addMouseListener(listener);
    }

    public void addActionListener(ActionListener listener)
    {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        actionListeners.remove(listener);
    }

    void fireAction()
    {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        for (ActionListener l : new ArrayList<>(actionListeners))
        {
            l.actionPerformed(event);
        }
    }

    public boolean isMovable()
    {
        return movable;
    }

    public void setMovable(boolean movable)
    {
        this.movable = movable;
    }
}
