package nl.gallafen.train.swing.render;

/**
 * An element that can be placed.<br>
 */
public interface Placeable extends LayoutElement
{
	/**
	 * Pivot coordinates of the element, read together with setGridSize.
	 */
	public int getPivotY();
	
	public int getPivotX();
	
	public void setGridSize(int gridWidth, int gridHeight);
}
