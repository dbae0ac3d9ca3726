package nl.gallafen.train.swing.render;

/**
 * An element that can be placed.<br>
 */
public interface Placeable extends LayoutElement
{
	/**
	 * Pivot coordinates of the element, read together with setLocation3.
	 */
	public int getPivotY();
	
	public int getPivotX();
	
	public void setLocation3(int x, int y);
}
