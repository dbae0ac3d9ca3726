package nl.gallafen.train.layout;

import nl.gallafen.graphics.Color;
import nl.gallafen.graphics.Length;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TimedState;

/**
 * Colours, strokes and sizes used when painting the board; setTheme on Painter switches the
 * palette.
 */
public interface Palette {

   Stroke thinStroke();

   Stroke mediumStroke();

   Stroke thickStroke();

   Color background();

   Color line();

   Color lineDark();

   Color lineLight();

   Color accent();

   Color tint(Color base);

   Color rail();

   Color railDark();

   Length railWidth();

   Color text();

   Color textDim();

   Color textBright();

   Length lineWidth();

   Color dim();
   Color shadow();
   Length labelWidth();
   Length labelHeight();
   Length labelStroke();
   Length labelMargin();

   Color on();
   Color off();
   Color alert();
   Color clear();

   Color flag();

   Color block();
   Color track();
   Color wagon();
   Color signal();

   /**
    * Gives the colour for a timed on/off state.
    */
   Color colorOf(TimedState on);

   /**
    * Gives the colour for a plain on/off value.
    */
   Color colorOf(Boolean on);

   Color bridge();

   Color tunnel();

   Color ballast();

   Color water();

   Color steel();

   Color sleeper();

   Color gravel();

   Color platform();

   /**
    * Gives the colour that marks a travel direction.
    */
   Color colorOf(Direction direction);

   Color stateA();

   Color stateB();

   Color stateC();

   Color stateD();
}
