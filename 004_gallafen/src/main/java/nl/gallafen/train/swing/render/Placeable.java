package nl.gallafen.train.swing.render;

/**
 * An element that can be placed.<br>
 */
public interface Placeable extends LayoutElement
{
	/**
	 * Size of the element in grid cells, as set by setGridSize.
	 */
	public int getGridHeight();
	
	public int getGridWidth();
	
	public void setGridSize(int gridWidth, int gridHeight);
}
