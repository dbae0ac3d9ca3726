package nl.gallafen.train.swing.scroll;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nl.gallafen.train.core.board.SwitchboardModel;
import nl.gallafen.train.ui.common.RenderTarget;

/**
 * A tool that works on a switchboard view: it paints behind and over the board and takes the
 * mouse and keys. Mouse positions are in content units. A tool leaves alone what it does not
 * override.
 */
public abstract class BoardTool
{
	protected final SwitchboardView view;
	
	/**
	 * The mouse cursor over the board while the tool works, null for the default one.
	 */
	private final Cursor cursor;

	protected BoardTool(SwitchboardView view, Cursor cursor)
	{
		this.view = view;
		this.cursor = cursor;
	}

	public SwitchboardView getView()
	{
		return view;
	}

	public Cursor getCursor()
	{
		return cursor;
	}

	/**
	 * @return the switchboard the tool works on, null once the view let go of it
	 */
	public SwitchboardModel getGrid()
	{
		return view.getModel();
	}

	public void paintBackground(RenderTarget rt)
	{
	}

	public void paintForeground(RenderTarget rt)
	{
	}

	/**
	 * @return the tooltip at the point, null for none
	 */
	public String getToolTipText(int x, int y, MouseEvent e)
	{
		return null;
	}

	public void mousePressed(int x, int y, MouseEvent e)
	{
	}

	public void mouseReleased(int x, int y, MouseEvent e)
	{
	}

	public void mouseDragged(int x, int y, MouseEvent e)
	{
	}

	public void keyPressed(KeyEvent ev)
	{
	}
}
