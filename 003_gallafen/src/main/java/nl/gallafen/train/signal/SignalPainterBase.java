/*
 * Base for dwarf-style painters: holds the shared palette and sizes, an optional label shape, and
 * draw. draw forwards a DwarfAspect to the subclass's drawKind and uses DwarfAspect.ALL for any
 * other state. The label exists only when the two-argument constructor is used. In that case
 * drawShapeOn and drawShapeOff paint a marker arc plus the label; when it is null they do nothing.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.DwarfAspect;

/** Base class for signals with 4 optical heads. */
public abstract class SignalPainterBase extends SymbolDrawing {

  public static final Color2 purpleColor = Color2.ofRgb(234, 51, 247);
  public static final Color2 redColor = Color2.ofRgb(209, 32, 43);
  public static final Color2 greenColor = Color2.ofRgb(117, 251, 76);
  public static final Color2 yellowColor = Color2.ofRgb(255, 224, 128);
  public static final Color2 darkColor = Color2.WHITE;

  protected static final Color2 offColor = Color2.WHITE;
  protected static final Stroke thinStroke = Stroke.ofWidth(0.4);
  protected static final double markerGap = 1.4700000000000002;
  protected static final double markerSize = 1.4700000000000002;
  protected static final double smallRadius = 1.1760000000000002;
  protected static final double bladeLength = 5.880000000000001;
  protected static final double bladeWidth = 3.234000000000001;
  protected static final double bladeSpacing = 3.234000000000001;
  /** Width of the basic 'unit symbol'. */
  protected static final double signalWidth = 8.4;
  /** Coordinates that indicate the horizontal center of a signal shape. */
  protected static final double halfWidth = signalWidth / 2;
  protected static final double markerOffset = 4.83;
  
/**
 * Null when built through the no-argument constructor; both drawShape methods check for that
 * before drawing.
 */
private SizedSymbol shape;

protected SignalPainterBase() {
  this.shape = null;
}

protected SignalPainterBase(double width, double height) {
  // The label is given signalWidth (8.4) and 8 alongside the caller's width and height.
  this.shape = new TextLabel(width, height, signalWidth, 8);
}

protected final void drawShapeOn(Canvas canvas) {
  if (shape != null) {
    double w = shape.getWidth();
    double h = shape.getHeight();
    canvas.setColor(LIGHT_COLOR);
    // The arc's x is the label width minus halfWidth, so width 10 gives 5.8; its y is the label
    // height.
    canvas.drawArc(w - halfWidth, h, signalWidth, signalWidth, markerSize);
    canvas.setColor(yellowColor);
    shape.draw(canvas, getFirstAspect());
  }
}

/**
 * Swaps the colours of drawShapeOn: the arc is yellow, the label is LIGHT_COLOR and is drawn with
 * getSecondAspect instead of getFirstAspect.
 */
protected final void drawShapeOff(Canvas canvas) {
  if (shape != null) {
    double w = shape.getWidth();
    double h = shape.getHeight();
    canvas.setColor(yellowColor);
    canvas.drawArc(w - halfWidth, h, signalWidth, signalWidth, markerSize);
    canvas.setColor(LIGHT_COLOR);
    shape.draw(canvas, getSecondAspect());
  }
}

  @Override
  public final void draw(Canvas canvas, DrawState aspect) {
    // A null aspect also falls through to ALL, because instanceof is false for null.
    if (aspect instanceof DwarfAspect) {
      drawKind(canvas, (DwarfAspect) aspect);
    } else {
      drawKind(canvas, DwarfAspect.ALL);
    }
  }

  public abstract void drawKind(Canvas canvas, DwarfAspect aspect);
  
}
