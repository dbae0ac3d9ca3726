/*
 * Paints a lamp signal with a white repeater box stacked above it, using the lamp body and eight
 * lamp shapes inherited from AbstractLampSignal. The box holds a single disc in the outline paint.
 * paintState moves the graphics origin twice, first to the box centre and then to the body origin,
 * and never moves it back. The caller's transform therefore ends shifted down by housingHalfHeight
 * + 1. getHeight accounts for both parts and the gap between them, and the width comes from the
 * superclass.
 */
package nl.gallafen.train.swing.signal.draw;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.train.model.SignalAspect3;
import nl.gallafen.train.swing.render.SymbolStyle;

public class SignalHeadWithRepeater extends AbstractLampSignal {
   private static final float housingHalfWidth = 1.2F * lampUnit;
   private static final float housingHalfHeight = 1.7F * lampUnit;
   /**
    * A fifth of the half-width: 0.2 × 1.2 = 0.24 lampUnit.
    */
   private static final float housingCornerRadius = 0.2F * housingHalfWidth;
   /**
    * The disc is 1 lampUnit across, inside a box 2.4 lampUnit wide and 3.4 lampUnit tall, centred
    * on the same point.
    */
   private static final float repeaterRadius = 0.5F * lampUnit;
   private static final Shape housing = new RoundRectangle2D.Float(
      -housingHalfWidth,
      -housingHalfHeight,
      2.0F * housingHalfWidth,
      2.0F * housingHalfHeight,
      housingCornerRadius,
      housingCornerRadius
   );
   /**
    * Centred on the origin, so the disc lands at the box centre once the first translate has moved
    * the origin there.
    */
   private static final Shape repeater = new Ellipse2D.Float(
      -repeaterRadius,
      -repeaterRadius,
      2.0F * repeaterRadius,
      2.0F * repeaterRadius
   );

   @Override
   public double getHeight() {
      // Twice the sum of bodyHalfHeight, the box half-height and the one-unit gap that paintState
      // leaves between the box and the body.
      return 2.0F * (bodyHalfHeight + housingHalfHeight + 1.0F);
   }

   @Override
   public void paintState(Graphics2D graphics, SymbolStyle style, SignalAspect3 aspect) {
      // repeater box above, then the lamp body below it
      graphics.translate(0.0, -bodyHalfHeight);
      // The box is filled white first and its outline drawn afterwards, so the fill cannot cover
      // the edge.
      graphics.setPaint(WHITE);
      graphics.fill(housing);
      graphics.setPaint(style.getOutlinePaint());
      graphics.draw(housing);
      // The disc takes the outline paint that is still set from the draw above.
      graphics.fill(repeater);
      // Shifts the origin from the box centre by bodyHalfHeight + housingHalfHeight + 1, leaving
      // it housingHalfHeight + 1 below the caller's origin. The box's bottom edge is
      // housingHalfHeight below its centre, so a body reaching bodyHalfHeight above its origin
      // starts one unit under the box.
      graphics.translate(0.0, bodyHalfHeight + housingHalfHeight + 1.0F);
      // The body and the bar are drawn in the outline paint, like the repeater disc.
      graphics.fill(bodyShape);
      graphics.draw(bar);
      // Each branch, default included, fills all eight inherited lamps exactly once. A null aspect
      // throws NullPointerException here, after the box and body are already painted.
      switch (aspect) {
         case HALT:
            graphics.setPaint(RED);
            graphics.fill(centerLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(topCenterLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.fill(belowCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB1:
            graphics.setPaint(GREEN);
            graphics.fill(topCenterLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.fill(belowCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB2:
            graphics.setPaint(GREEN);
            graphics.fill(topCenterLamp);
            graphics.setPaint(ORANGE);
            graphics.fill(belowCenterLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB3:
         // FB3 falls through to FB5, so both aspects show the same green top-centre and
         // below-centre lamps.
         case FB5:
            graphics.setPaint(GREEN);
            graphics.fill(topCenterLamp);
            graphics.fill(belowCenterLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB6:
            graphics.setPaint(ORANGE);
            graphics.fill(topCenterLamp);
            graphics.fill(belowCenterLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         // Only the two upper side lamps light, both orange.
         case WARN:
            graphics.setPaint(ORANGE);
            graphics.fill(upperLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(topCenterLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.fill(belowCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         // The A-suffixed aspects use the lower row. FB1A lights the lower left and lower centre
         // lamps green. FB2A, FB3A and FB5A each pair green lower lamps with one orange lamp.
         case FB1A:
            graphics.setPaint(GREEN);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(topCenterLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(centerLamp);
            graphics.fill(belowCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB2A:
            graphics.setPaint(ORANGE);
            graphics.fill(upperLeftLamp);
            graphics.setPaint(GREEN);
            graphics.fill(lowerLeftLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(topCenterLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerCenterLamp);
            graphics.fill(belowCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB3A:
            graphics.setPaint(ORANGE);
            graphics.fill(upperLeftLamp);
            graphics.setPaint(GREEN);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(topCenterLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(centerLamp);
            graphics.fill(belowCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         case FB5A:
            graphics.setPaint(ORANGE);
            graphics.fill(lowerRightLamp);
            graphics.setPaint(GREEN);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(topCenterLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(centerLamp);
            graphics.fill(belowCenterLamp);
            break;
         // Lamp test: red centre lamp, green on top centre, lower left and lower centre, orange on
         // the remaining four.
         case ALL:
            graphics.setPaint(RED);
            graphics.fill(centerLamp);
            graphics.setPaint(GREEN);
            graphics.fill(topCenterLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.setPaint(ORANGE);
            graphics.fill(upperLeftLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(belowCenterLamp);
            graphics.fill(lowerRightLamp);
            break;
         // Any aspect without a case here shows all eight lamps dark.
         default:
            graphics.setPaint(style.getLampOffPaint());
            graphics.fill(upperLeftLamp);
            graphics.fill(topCenterLamp);
            graphics.fill(upperRightLamp);
            graphics.fill(centerLamp);
            graphics.fill(lowerLeftLamp);
            graphics.fill(lowerCenterLamp);
            graphics.fill(belowCenterLamp);
            graphics.fill(lowerRightLamp);
      }
   }
}
