package nl.gallafen.train.layout;

import nl.gallafen.graphics.Color;
import nl.gallafen.graphics.Font;
import nl.gallafen.graphics.LineCap;
import nl.gallafen.graphics.LineJoin;
import nl.gallafen.graphics.LineStyle;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TimedState;

/**
 * Collection of palette/stroke/font styles
 */
public abstract class SignalStyles implements Palette {

    //--- fonts

    /** Font family used for all text */
    public static final String FONT_FAMILY = "Arial";

    /** Font size used for all text */
    public static final int FONT_SIZE = 9;

    /** Small font size */
    public static final int SMALL_FONT_SIZE = 7;


    //--- widths

    public static final int LINE_WIDTH = 4;

    /** Thin line width */
    public static final double THIN_WIDTH = 1.0;

    /** Medium line width */
    public static final double MEDIUM_WIDTH = 3.0;

    /** Thick line width */
    public static final double THICK_WIDTH = 3.0;

    /** Hairline width */
    public static final double HAIR_WIDTH = 1.0;

    /** Wide line width */
    public static final double WIDE_WIDTH = 8.0;

    /** Width for solid and dashed outlines */
    public static final double DASH_WIDTH = 2.5;


    //--- palette of colors

    private static final Color COLOR_BLACK = Color.DARK_GRAY;
    
    /**
     * Despite the name, the white color is Color.DARK.
     */
    private static final Color COLOR_WHITE = Color.DARK;
    
    /** Light blue color */
    private static final Color COLOR_LIGHT_BLUE = Color.rgb(192, 224, 255);

    /** Orange color */
    private static final Color COLOR_ORANGE = Color.rgb(224, 160, 64);

    /** Teal color */
    private static final Color COLOR_TEAL = Color.rgb(0, 128, 128);

    /** Red color */
    private static final Color COLOR_RED = Color.rgb(192, 64, 64);

    /** Mauve color */
    private static final Color COLOR_MAUVE = Color.rgb(160, 96, 128);

    /** Amber color */
    private static final Color COLOR_AMBER = Color.rgb(224, 128, 32);

    /** Brown color */
    private static final Color COLOR_BROWN = Color.rgb(160, 112, 64);

    /** Blue color */
    private static final Color COLOR_BLUE = Color.rgb(96, 96, 192);

    /** Gray color */
    private static final Color COLOR_GRAY = Color.GRAY;

    /** Yellow color */
    private static final Color COLOR_YELLOW = Color.rgb(255, 224, 128);

    /** Thick line stroke */
    protected static final Stroke STROKE_THICK = Stroke.create(THICK_WIDTH);
    
    /** Wide line stroke */
    private static final Stroke STROKE_SMALL = Stroke.create(WIDE_WIDTH);

    /** Hairline stroke */
    private static final Stroke STROKE_HAIR = Stroke.createThin(HAIR_WIDTH);

    /** Solid outline stroke */
    private static final Stroke STROKE_SOLID = Stroke.create(DASH_WIDTH, LineStyle.SOLID, LineCap.ROUND, LineJoin.ROUND);
    
    /** Dashed outline stroke */
    private static final Stroke STROKE_DASHED = Stroke.create(DASH_WIDTH, LineStyle.DASHED, LineCap.ROUND, LineJoin.ROUND);


    /* states */

    /** Color for a negative state */
    private static final Color COLOR_GREY_LIGHT = Color.gray(64);

    /** Color for a missing state */
    private static final Color COLOR_GREY_MID = Color.gray(160);

    /** Color for a positive state */
    private static final Color COLOR_GREEN_ON = Color.GRAY;
    
    /** Color for false flag */
    private static final Color COLOR_GREY_OFF = Color.LIGHT_GRAY;
    
    /** Color for null flag */
    private static final Color COLOR_NULL = Color.rgb(0, 128, 255);
    
    /** Color for true flag */
    private static final Color COLOR_WHITE_ON = Color.GREEN;
    
    /** Color for none */
    private static final Color COLOR_NONE = Color.BLACK;

    /** Dark red color */
    private static final Color COLOR_DARK_RED = Color.rgb(136, 24, 24);

    /** Rose color */
    private static final Color COLOR_ROSE = Color.rgb(192, 72, 56);

    /** Pale color */
    private static final Color COLOR_PALE = Color.rgb(180, 200, 200);

    /** Dark green */
    private static final Color COLOR_DARK_GREEN = Color.DARK_GREEN;


    /* symbol styles */

    /** Big icon stroke (15pt) */
    private static final Stroke STROKE_LARGE = Stroke.create(15);


    /* icons templates */

    /** Color for the off state */
    private static final Color COLOR_GREY_DIM = Color.shade(96);

    /** Slate color */
    private static final Color COLOR_SLATE = Color.rgb(96, 112, 112);

    /** Silver color */
    private static final Color COLOR_SILVER = Color.tint(208);

    /** Dark color */
    private static final Color COLOR_DARK = Color.DARK;

    /** Steel color */
    private static final Color COLOR_STEEL = Color.tint(112);

    /** Default font */
    protected static final Font FONT_BASE = Font.create(FONT_FAMILY, FONT_SIZE);

    /** Small font */
    private static final Font FONT_SMALL = FONT_BASE.derive(SMALL_FONT_SIZE);

    /** Tiny font */
    private static final Font FONT_TINY = FONT_BASE.derive(4);


    @Override
    public Font getFont() {
        return FONT_BASE;
    }
    
    @Override
    public final Font getSmallFont() {
        return FONT_SMALL;
    }

    @Override
    public final Font getTinyFont() {
        return FONT_TINY;
    }


    @Override
    public Stroke getThickStroke() {
        return STROKE_THICK;
    }

    @Override
    public Stroke getSmallStroke() {
        return STROKE_SMALL;
    }

    @Override
    public Stroke getHairStroke() {
        return STROKE_HAIR;
    }
    
    @Override
    public final Stroke getLargeStroke() {
        return STROKE_LARGE;
    }

    @Override
    public Stroke getSolidStroke() {
        return STROKE_SOLID;
    }
    
    @Override
    public Stroke getDashedStroke() {
        return STROKE_DASHED;
    }


    @Override
    public Color getBlackColor() {
        return COLOR_BLACK;
    }

    @Override
    public Color getWhiteColor() {
        return COLOR_WHITE;
    }

    @Override
    public Color getLightBlueColor() {
        return COLOR_LIGHT_BLUE;
    }

    @Override
    public Color getOrangeColor() {
        return COLOR_ORANGE;
    }

    @Override
    public Color getRedColor() {
        return COLOR_RED;
    }

    @Override
    public Color getTealColor() {
        return COLOR_TEAL;
    }

    @Override
    public Color getMauveColor() {
        return COLOR_MAUVE;
    }

    @Override
    public Color getBrownColor() {
        return COLOR_BROWN;
    }

    @Override
    public Color getBlueColor() {
        return COLOR_BLUE;
    }

    @Override
    public Color getAmberColor() {
        return COLOR_AMBER;
    }

    @Override
    public Color getGrayColor() {
        return COLOR_GRAY;
    }

    @Override
    public Color getYellowColor() {
        return COLOR_YELLOW;
    }


    @Override
    public Color getNullColor() {
        return COLOR_NONE;
    }

    /**
     * The dark red getter returns the rose color and the rose getter returns the dark red color.
     */
    @Override
    public final Color getDarkRedColor() {
        return COLOR_ROSE;
    }

    @Override
    public final Color getRoseColor() {
        return COLOR_DARK_RED;
    }

    /**
     * Convert state to a canonical color
     */
    @Override
    public Color colorForState(final TimedState state) {
        // A null state maps to mid gray, a positive state to COLOR_GREEN_ON and any other state to
        // light gray.
        return ( state == null ) ? COLOR_GREY_MID :
            state.isPositive() ? COLOR_GREEN_ON : COLOR_GREY_LIGHT;
    }

    /**
     * Convert flag to a canonical color
     */
    @Override
    public Color colorForFlag(final Boolean flag) {
        // The three flag values map to three distinct colors, with null given its own blue.
        return ( flag == null ) ? COLOR_NULL :
            flag.booleanValue() ? COLOR_WHITE_ON : COLOR_GREY_OFF;
    }


    @Override
    public final Color getDarkGreenColor() {
        return COLOR_DARK_GREEN;
    }

    @Override
    public final Color getPaleColor() {
        return COLOR_PALE;
    }

    /**
     * Contrasting color for the given color's brightness
     */
    @Override
    public Color colorForHeight(final Color color) {
        // Brightness below 127 gets white text, otherwise dark; a brightness of exactly 127 counts
        // as light.
        return color.brightness() < 127 ? Color.WHITE : Color.DARK;
    }

    
    @Override
    public Color getDarkColor() {
        return COLOR_DARK;
    }

    @Override
    public Color getSlateColor() {
        return COLOR_SLATE;
    }

    @Override
    public Color getSilverColor() {
        return COLOR_SILVER;
    }

    @Override
    public Color getSteelColor() {
        return COLOR_STEEL;
    }


    /**
     * Convert state to a canonical color
     */
    @Override
    public Color colorForSignalState(final Direction state) {

        final Color result;

        // A null state throws NullPointerException on the switch; values other than ON, OFF and
        // ALARM use the default color.
        switch ( state ) {
            case ON:
                result = Color.YELLOW;
                break;
            case OFF:
                result = COLOR_GREY_DIM;
                break;
            case ALARM:
                result = getGrayColor();
                break;
            default:
                result = getDefaultColor();
                break;
        }

        return result;
    }
    
}
