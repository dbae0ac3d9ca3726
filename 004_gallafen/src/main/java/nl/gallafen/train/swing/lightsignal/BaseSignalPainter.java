package nl.gallafen.train.swing.lightsignal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import nl.gallafen.train.model.DutchSignalAspect;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.signal.SignalPainter;

/**
 * Base for light-signal painters: the generic paint call is narrowed to a DutchSignalAspect before the
 * aspect-specific overload runs. Subclasses override that overload, and this base version draws
 * nothing.
 */
public abstract class BaseSignalPainter extends SignalPainter {

   public static final Paint RED = new Color(0xE32B26);
   public static final Paint GREEN = new Color(0x008A53);
   public static final Paint YELLOW = new Color(0xFECC11);
   public static final Paint WHITE = new Color(0xFFFFFF);

   @Override
   public void paint(Graphics2D g2d, SymbolStyle style, SignalRules coloring) {
      // Without the style flag every lamp is shown lit; otherwise the given aspect is drawn.
      DutchSignalAspect aspect;
      if (!style.isLabelVisible()){
         aspect = DutchSignalAspect.ALL;
      } else if (coloring instanceof DutchSignalAspect){
         aspect = (DutchSignalAspect) coloring;
      } else {
         aspect = DutchSignalAspect.NONE;
      }

      paint(g2d, style, aspect);
   }

   /**
    * Receives ALL, NONE or the actual aspect from the generic paint method, and is never called
    * with anything else from here.
    */
   public void paint(Graphics2D g2d, SymbolStyle style, DutchSignalAspect coloring){

   }

}
