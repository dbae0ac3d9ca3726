package nl.gallafen.train.swing.render;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;

/**
 * Icon that shows a grid symbol.
 */
public class SymbolIcon implements Icon
{
//=========================================================================
// Fields
//=========================================================================

  private final LayoutElement element;

  /**
   * Draws one layout element as an icon.
   */
  private final SymbolStyle style;

  private final int iconWidth;

  private final int iconHeight;

  private final boolean finePainting;

//=========================================================================
// Constructors
//=========================================================================

  /**
   * Create an icon for a given grid component.
   * 
   * @param elem  grid component associated with the icon
   * @param style  appearance information, such as colours and fonts
   */
  public SymbolIcon(LayoutElement elem, SymbolStyle style)
  {
    this(elem, style, LayoutElement.DEFAULT_WIDTH, LayoutElement.DEFAULT_HEIGHT);
  }

  /**
   * Create an icon for a given grid component.
   * 
   * @param elem  grid component associated with the icon
   * @param style  appearance information, such as colours and fonts
   * @param width  desired icon width, in pixels
   * @param height  desired icon height, in pixels
   */
  public SymbolIcon(LayoutElement elem, SymbolStyle style,
                     int width, int height)
  {
    this.element    = elem;
    this.style      = style;
    this.iconWidth  = width;
    this.iconHeight = height;
    // Only a non-default size needs centring; equal to 21x21 draws in place.
    finePainting = (width != LayoutElement.DEFAULT_WIDTH) ||
                      (height != LayoutElement.DEFAULT_HEIGHT); 
  }

//=========================================================================
// Icon implementation
//=========================================================================

  public final int getIconWidth() {
    return iconWidth;
  }

  public final int getIconHeight() {
    return iconHeight;
  }

  @Override
  public final void paintIcon(Component comp, Graphics gfx, int px, int py)
  {
    // Works on a copy, so the translations and paints below do not reach the caller's graphics.
    final Graphics2D g = createGraphics(gfx);

    // translate the graphics into position
    g.translate(px, py);

    // center the symbol in a non-default icon size
    if (finePainting)
      g.translate((iconWidth  - LayoutElement.DEFAULT_WIDTH) / 2,
                   (iconHeight - LayoutElement.DEFAULT_HEIGHT) / 2);

    paintElement(g);

    // Only the copy is disposed; the caller's graphics remains usable.
    g.dispose();
  }

  protected Graphics2D createGraphics(Graphics gfx)
  {
    return GraphicsUtils.antialiasedCopy(gfx);
  }

  protected void paintElement(Graphics2D gfx)
  {
    // The background and border stroke are set before paint so the element starts from them.
    gfx.setPaint(style.getBackgroundPaint());
    gfx.setStroke(style.getBorderStroke());
    element.paint(gfx, style);
  }
}
