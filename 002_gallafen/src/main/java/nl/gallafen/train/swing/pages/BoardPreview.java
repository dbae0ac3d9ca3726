package nl.gallafen.train.swing.pages;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.canvas.SwingCanvas;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.TrackPainter;

/**
 * Preview of the item that a page edits, drawn as it shows on its board.
 */
public final class BoardPreview implements ComponentProvider
{
	private final JPanel component = new PreviewComponent(this);
	private Board board;
	private BoardItem item;

	/**
	 * Shows the given item of the board; a null item shows nothing.
	 */
	public void show(Board board, BoardItem item)
	{
		this.board = board;
		this.item = item;
		if (item != null)
		{
			Bounds area = item.getElement();
			component.setPreferredSize(new Dimension(area.getWidth(), area.getHeight()));
		}
		component.revalidate();
		component.repaint();
	}

	/**
	 * @return the board of the item shown, null before any is shown
	 */
	public Board getBoard()
	{
		return board;
	}

	/**
	 * @return the item shown, null before any is shown
	 */
	public BoardItem getItem()
	{
		return item;
	}

	@Override
	public JComponent getComponent()
	{
		return component;
	}

	/**
	 * Draws the item with its top left corner at the top left of the graphics.
	 */
	void paintItem(Graphics2D g)
	{
		if (item == null)
			return;
		Bounds area = item.getElement();
		SwingCanvas canvas = new SwingCanvas();
		canvas.setGraphics(g);
		canvas.setOrigin(-area.getX(), -area.getY());
		item.draw(TrackPainter.create(canvas));
		canvas.reset();
	}

	private static final class PreviewComponent extends JPanel
	{
		private final BoardPreview preview;

		PreviewComponent(BoardPreview preview)
		{
			this.preview = preview;
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g.create();
			try
			{
				preview.paintItem(g2);
			}
			finally
			{
				g2.dispose();
			}
		}
	}
}
