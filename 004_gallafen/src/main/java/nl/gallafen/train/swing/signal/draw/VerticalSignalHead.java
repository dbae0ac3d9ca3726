/*
 * Paints a single column of five lamps in a narrow rounded housing centred on the graphics origin,
 * with a short stroke along the housing's bottom edge. The geometry is static and derived from the
 * inherited unit. getWidth and getHeight add one to the housing size. paintState fills the housing
 * in the outline paint, then fills each lamp in an aspect colour or in the style's lamp-off paint.
 */
package nl.gallafen.train.swing.signal.draw;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.train.model.SignalAspect3;
import nl.gallafen.train.swing.render.SymbolStyle;

public class VerticalSignalHead extends AbstractSignalPainter {
   /**
    * Base measure for this head: radius, spacing and insets are all multiples of 0.07 of the
    * inherited unit.
    */
   private static final float unitSize = 0.07F * unit;
   private static final float lampRadius = 1.0F * unitSize;
   private static final float cornerRadius = 0.15F * unit;
   private static final float lampSpacing = 2.5F * unitSize;
   private static final float centerX = 0.0F * unitSize;
   private static final float housingInset = 2.0F * unitSize;
   /**
    * Half-width is the inset alone, 2 unitSize, leaving one unitSize of housing on each side of a
    * lamp of radius one unitSize.
    */
   private static final float housingHalfWidth = housingInset;
   /**
    * 2 × 2.5 + 2 = 7 unitSize; the top and bottom lamps reach 6 unitSize, leaving one unitSize of
    * housing beyond them.
    */
   private static final float housingHalfHeight = 2.0F * lampSpacing + housingInset;
   private static final float lineHalfWidth = 1.5F * unitSize;
   private static final Shape housing = new RoundRectangle2D.Float(
      -housingHalfWidth,
      -housingHalfHeight,
      2.0F * housingHalfWidth,
      2.0F * housingHalfHeight,
      cornerRadius,
      cornerRadius
   );
   private static final Shape line = new Line2D.Float(-lineHalfWidth, housingHalfHeight, lineHalfWidth, housingHalfHeight);
   /**
    * Lamps are centred on x = 0 at y = -2, -1, 0, 1 and 2 times lampSpacing. Each Ellipse2D corner
    * is the centre minus the radius, and neighbours 2.5 radii apart leave half a radius of gap.
    */
   private static final Shape topLamp = new Ellipse2D.Float(centerX - lampRadius, -2.0F * lampSpacing - lampRadius, lampRadius * 2.0F, lampRadius * 2.0F);
   private static final Shape upperLamp = new Ellipse2D.Float(centerX - lampRadius, -lampSpacing - lampRadius, lampRadius * 2.0F, lampRadius * 2.0F);
   private static final Shape centerLamp = new Ellipse2D.Float(centerX - lampRadius, -lampRadius, lampRadius * 2.0F, lampRadius * 2.0F);
   private static final Shape lowerLamp = new Ellipse2D.Float(centerX - lampRadius, lampSpacing - lampRadius, lampRadius * 2.0F, lampRadius * 2.0F);
   private static final Shape bottomLamp = new Ellipse2D.Float(centerX - lampRadius, 2.0F * lampSpacing - lampRadius, lampRadius * 2.0F, lampRadius * 2.0F);

   @Override
   public double getWidth() {
      // 2 × 2 unitSize + 1, that is 0.28 unit + 1.
      return 2.0F * housingHalfWidth + 1.0F;
   }

   @Override
   public double getHeight() {
      // 2 × 7 unitSize + 1, that is 0.98 unit + 1.
      return 2.0F * housingHalfHeight + 1.0F;
   }

   @Override
   public void paintState(Graphics2D graphics, SymbolStyle style, SignalAspect3 aspect) {
      // The housing is filled solid in the outline paint, so a lamp that no branch fills would
      // show in that paint.
      graphics.setPaint(style.getOutlinePaint());
      graphics.fill(housing);
      graphics.draw(line);
      // Every branch, default included, fills all five lamps exactly once. A null aspect throws
      // NullPointerException after the housing is painted. The last paint set stays on graphics
      // after the call returns.
      switch (aspect) {
         case HALT:
            graphics.setPaint(RED);
            graphics.fill(upperLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(topLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerLamp);
            graphics.fill(bottomLamp);
            break;
         case FB1:
            graphics.setPaint(GREEN);
            graphics.fill(topLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerLamp);
            graphics.fill(bottomLamp);
            break;
         case FB2:
            graphics.setPaint(GREEN);
            graphics.fill(topLamp);
            graphics.setPaint(ORANGE);
            graphics.fill(centerLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLamp);
            graphics.fill(lowerLamp);
            graphics.fill(bottomLamp);
            break;
         case FB3:
            graphics.setPaint(GREEN);
            graphics.fill(topLamp);
            graphics.fill(lowerLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLamp);
            graphics.fill(centerLamp);
            graphics.fill(bottomLamp);
            break;
         case FB5:
            graphics.setPaint(GREEN);
            graphics.fill(topLamp);
            graphics.fill(centerLamp);
            graphics.fill(bottomLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLamp);
            graphics.fill(lowerLamp);
            break;
         case FB6:
            graphics.setPaint(ORANGE);
            graphics.fill(upperLamp);
            graphics.fill(lowerLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(topLamp);
            graphics.fill(centerLamp);
            graphics.fill(bottomLamp);
            break;
         // Lamp test: green on the top, lower and bottom lamps, red on the upper lamp and orange
         // on the centre lamp.
         case ALL:
            graphics.setPaint(GREEN);
            graphics.fill(topLamp);
            graphics.fill(lowerLamp);
            graphics.fill(bottomLamp);
            graphics.setPaint(RED);
            graphics.fill(upperLamp);
            graphics.setPaint(ORANGE);
            graphics.fill(centerLamp);
            break;
         // Aspects with no case here, such as WARN and FB1A, leave all five lamps dark.
         default:
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(topLamp);
            graphics.fill(upperLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerLamp);
            graphics.fill(bottomLamp);
      }
   }
}
