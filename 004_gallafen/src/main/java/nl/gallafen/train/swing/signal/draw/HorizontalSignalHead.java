/*
 * Paints a signal symbol centred on the graphics origin: a rounded housing with a left column of
 * five lamps and a right column of two. All shapes are static and built once from the inherited
 * unit, so every instance draws the same geometry. getWidth and getHeight report the housing size
 * plus one. paintState first fills the housing and its base stroke in the style's outline paint.
 * It then fills every lamp, either in an aspect colour or in the style's lamp-off paint.
 */
package nl.gallafen.train.swing.signal.draw;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.train.model.SignalAspect3;
import nl.gallafen.train.swing.render.SymbolStyle;

public class HorizontalSignalHead extends AbstractSignalPainter {
   /**
    * Base measure for this head: every radius, spacing and inset below is a multiple of 0.07 of
    * the inherited unit.
    */
   private static final float unitSize = 0.07F * unit;
   private static final float lampRadius = 1.0F * unitSize;
   private static final float cornerRadius = 0.15F * unit;
   /**
    * Distance between neighbouring left-column lamps is 2.5 radii, so lamps 2 radii across leave
    * half a radius of gap.
    */
   private static final float lampSpacing = 2.5F * unitSize;
   /**
    * The right pair sits half a lampSpacing above and below the centre, level with the gaps around
    * the centre left lamp.
    */
   private static final float sideLampOffset = 1.25F * unitSize;
   /**
    * The column centres are 2.2 radii apart, so a left and a right lamp, each 2 radii across, do
    * not touch.
    */
   private static final float leftLampCenterX = -1.1F * lampRadius;
   private static final float rightLampCenterX = 1.1F * lampRadius;
   private static final float housingInset = 2.0F * unitSize;
   /**
    * Half-width is 2 + 1 = 3 unitSize, while the outer lamp edges reach 1.1 + 1 = 2.1 unitSize.
    */
   private static final float housingHalfWidth = housingInset + lampRadius;
   /**
    * Half-height is 2 × 2.5 + 2 = 7 unitSize; the top and bottom left lamps reach 6 unitSize,
    * leaving one unitSize of housing.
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
   /**
    * A stroke 3 unitSize long, centred on x = 0, lying on the housing's bottom edge.
    */
   private static final Shape line = new Line2D.Float(-lineHalfWidth, housingHalfHeight, lineHalfWidth, housingHalfHeight);
   /**
    * Left column lamps are centred at y = -2, -1, 0, 1 and 2 times lampSpacing. Each Ellipse2D
    * corner is the lamp centre minus the radius.
    */
   private static final Shape topLeftLamp = new Ellipse2D.Float(
      leftLampCenterX - lampRadius,
      -2.0F * lampSpacing - lampRadius,
      lampRadius * 2.0F,
      lampRadius * 2.0F
   );
   private static final Shape upperLeftLamp = new Ellipse2D.Float(
      leftLampCenterX - lampRadius,
      -lampSpacing - lampRadius,
      lampRadius * 2.0F,
      lampRadius * 2.0F
   );
   private static final Shape centerLeftLamp = new Ellipse2D.Float(
      leftLampCenterX - lampRadius,
      -lampRadius,
      lampRadius * 2.0F,
      lampRadius * 2.0F
   );
   private static final Shape lowerLeftLamp = new Ellipse2D.Float(
      leftLampCenterX - lampRadius,
      lampSpacing - lampRadius,
      lampRadius * 2.0F,
      lampRadius * 2.0F
   );
   private static final Shape bottomLeftLamp = new Ellipse2D.Float(
      leftLampCenterX - lampRadius,
      2.0F * lampSpacing - lampRadius,
      lampRadius * 2.0F,
      lampRadius * 2.0F
   );
   private static final Shape upperRightLamp = new Ellipse2D.Float(
      rightLampCenterX - lampRadius,
      -sideLampOffset - lampRadius,
      lampRadius * 2.0F,
      lampRadius * 2.0F
   );
   private static final Shape lowerRightLamp = new Ellipse2D.Float(
      rightLampCenterX - lampRadius,
      sideLampOffset - lampRadius,
      lampRadius * 2.0F,
      lampRadius * 2.0F
   );

   @Override
   public double getWidth() {
      // 2 × 3 unitSize + 1, that is 0.42 unit + 1.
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
      // Each branch, default included, fills all seven lamps exactly once. A null aspect throws
      // NullPointerException here, after the housing is already painted. The last paint set stays
      // on graphics after the call returns.
      switch (aspect) {
         case HALT:
            graphics.setPaint(RED);
            graphics.fill(upperRightLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(topLeftLamp);
            graphics.fill(upperLeftLamp);
            graphics.fill(centerLeftLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(bottomLeftLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB1:
            graphics.setPaint(GREEN);
            graphics.fill(topLeftLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(centerLeftLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(bottomLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB2:
            graphics.setPaint(GREEN);
            graphics.fill(topLeftLamp);
            graphics.setPaint(ORANGE);
            graphics.fill(lowerLeftLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(centerLeftLamp);
            graphics.fill(bottomLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB3:
            graphics.setPaint(GREEN);
            graphics.fill(topLeftLamp);
            graphics.fill(centerLeftLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(bottomLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB5:
            graphics.setPaint(GREEN);
            graphics.fill(topLeftLamp);
            graphics.fill(centerLeftLamp);
            graphics.fill(bottomLeftLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB6:
            graphics.setPaint(ORANGE);
            graphics.fill(upperLeftLamp);
            graphics.fill(lowerLeftLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(topLeftLamp);
            graphics.fill(centerLeftLamp);
            graphics.fill(bottomLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(lowerRightLamp);
            break;
         // Lamp test: green on the top, centre and bottom left lamps, orange on the other two left
         // lamps, and red on both right lamps.
         case ALL:
            graphics.setPaint(GREEN);
            graphics.fill(topLeftLamp);
            graphics.fill(centerLeftLamp);
            graphics.fill(bottomLeftLamp);
            graphics.setPaint(ORANGE);
            graphics.fill(upperLeftLamp);
            graphics.fill(lowerLeftLamp);
            graphics.setPaint(RED);
            graphics.fill(upperRightLamp);
            graphics.fill(lowerRightLamp);
            break;
         // Aspects with no case here, such as WARN and FB1A, show every lamp dark.
         default:
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(topLeftLamp);
            graphics.fill(upperLeftLamp);
            graphics.fill(centerLeftLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(bottomLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(lowerRightLamp);
      }
   }
}
