package nl.gallafen.train.layout;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.LineCap;
import nl.gallafen.graphics.LineJoin;
import nl.gallafen.graphics.DashStyle;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.accessory.ControlAction;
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

    private static final Color2 COLOR_BLACK = Color2.DARK_GRAY;
    
    private static final Color2 COLOR_WHITE = Color2.WHITE;
    
    /** Light blue color */
    private static final Color2 COLOR_LIGHT_BLUE = Color2.ofRgb(192, 224, 255);

    /** Orange color */
    private static final Color2 COLOR_ORANGE = Color2.ofRgb(224, 160, 64);

    /** Teal color */
    private static final Color2 COLOR_TEAL = Color2.ofRgb(0, 128, 128);

    /** Red color */
    private static final Color2 COLOR_RED = Color2.ofRgb(192, 64, 64);

    /** Mauve color */
    private static final Color2 COLOR_MAUVE = Color2.ofRgb(160, 96, 128);

    /** Amber color */
    private static final Color2 COLOR_AMBER = Color2.ofRgb(224, 128, 32);

    /** Brown color */
    private static final Color2 COLOR_BROWN = Color2.ofRgb(160, 112, 64);

    /** Blue color */
    private static final Color2 COLOR_BLUE = Color2.ofRgb(96, 96, 192);

    /** Gray color */
    private static final Color2 COLOR_GRAY = Color2.GRAY;

    /** Yellow color */
    private static final Color2 COLOR_YELLOW = Color2.ofRgb(255, 224, 128);

    /** Thick line stroke */
    protected static final Stroke STROKE_THICK = Stroke.ofWidth(THICK_WIDTH);
    
    /** Wide line stroke */
    private static final Stroke STROKE_SMALL = Stroke.ofWidth(WIDE_WIDTH);

    /** Hairline stroke */
    private static final Stroke STROKE_HAIR = Stroke.ofWidth(HAIR_WIDTH);

    /** Solid outline stroke */
    private static final Stroke STROKE_SOLID = Stroke.of(DASH_WIDTH, DashStyle.SOLID, LineCap.ROUND, LineJoin.ROUND);
    
    /** Dashed outline stroke */
    private static final Stroke STROKE_DASHED = Stroke.of(DASH_WIDTH, DashStyle.DASHED, LineCap.ROUND, LineJoin.ROUND);


    /* states */

    /** Color for a negative state */
    private static final Color2 COLOR_GREY_LIGHT = Color2.ofGray(64);

    /** Color for a missing state */
    private static final Color2 COLOR_GREY_MID = Color2.ofGray(160);

    /** Color for a positive state */
    private static final Color2 COLOR_GREEN_ON = Color2.GRAY;
    
    /** Color for false flag */
    private static final Color2 COLOR_GREY_OFF = Color2.LIGHT_GRAY;
    
    /** Color for null flag */
    private static final Color2 COLOR_NULL = Color2.ofRgb(0, 128, 255);
    
    /** Color for true flag */
    private static final Color2 COLOR_WHITE_ON = Color2.GREEN;
    
    /** Color for none */
    private static final Color2 COLOR_NONE = Color2.BLACK;

    /** Dark red color */
    private static final Color2 COLOR_DARK_RED = Color2.ofRgb(136, 24, 24);

    /** Rose color */
    private static final Color2 COLOR_ROSE = Color2.ofRgb(192, 72, 56);

    /** Pale color */
    private static final Color2 COLOR_PALE = Color2.ofRgb(180, 200, 200);

    /** Dark green */
    private static final Color2 COLOR_DARK_GREEN = Color2.DARK_GREEN;


    /* symbol styles */

    /** Big icon stroke (15pt) */
    private static final Stroke STROKE_LARGE = Stroke.ofWidth(15);


    /* icons templates */

    /** Color for the off state */
    private static final Color2 COLOR_GREY_DIM = Color2.ofGray(96);

    /** Slate color */
    private static final Color2 COLOR_SLATE = Color2.ofRgb(96, 112, 112);

    /** Silver color */
    private static final Color2 COLOR_SILVER = Color2.ofGray(208);

    /** Dark color */
    private static final Color2 COLOR_DARK = Color2.BLACK;

    /** Steel color */
    private static final Color2 COLOR_STEEL = Color2.ofGray(112);

    /** Default font */
    protected static final Font2 FONT_BASE = Font2.of(FONT_FAMILY, FONT_SIZE);

    /** Small font */
    private static final Font2 FONT_SMALL = FONT_BASE.withSize(SMALL_FONT_SIZE);

    /** Tiny font */
    private static final Font2 FONT_TINY = FONT_BASE.withSize(4);


    @Override
    public Font2 getFont() {
        return FONT_BASE;
    }
    
    @Override
    public final Font2 getSmallFont() {
        return FONT_SMALL;
    }

    @Override
    public final Font2 getTinyFont() {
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
    public Color2 getBlackColor() {
        return COLOR_BLACK;
    }

    @Override
    public Color2 getWhiteColor() {
        return COLOR_WHITE;
    }

    @Override
    public Color2 getLightBlueColor() {
        return COLOR_LIGHT_BLUE;
    }

    @Override
    public Color2 getOrangeColor() {
        return COLOR_ORANGE;
    }

    @Override
    public Color2 getRedColor() {
        return COLOR_RED;
    }

    @Override
    public Color2 getTealColor() {
        return COLOR_TEAL;
    }

    @Override
    public Color2 getMauveColor() {
        return COLOR_MAUVE;
    }

    @Override
    public Color2 getBrownColor() {
        return COLOR_BROWN;
    }

    @Override
    public Color2 getBlueColor() {
        return COLOR_BLUE;
    }

    @Override
    public Color2 getAmberColor() {
        return COLOR_AMBER;
    }

    @Override
    public Color2 getGrayColor() {
        return COLOR_GRAY;
    }

    @Override
    public Color2 getYellowColor() {
        return COLOR_YELLOW;
    }


    @Override
    public Color2 getNullColor() {
        return COLOR_NONE;
    }

    @Override
    public final Color2 getDarkRedColor() {
        return COLOR_DARK_RED;
    }

    @Override
    public final Color2 getRoseColor() {
        return COLOR_ROSE;
    }

    /**
     * Convert state to a canonical color
     */
    @Override
    public Color2 colorForState(final TimedState state) {
        // A null state maps to mid gray, a positive state to COLOR_GREEN_ON and any other state to
        // light gray.
        return ( state == null ) ? COLOR_GREY_MID :
            state.isPositive() ? COLOR_GREEN_ON : COLOR_GREY_LIGHT;
    }

    /**
     * Convert flag to a canonical color
     */
    @Override
    public Color2 colorForFlag(final Boolean flag) {
        // The three flag values map to three distinct colors, with null given its own blue.
        return ( flag == null ) ? COLOR_NULL :
            flag.booleanValue() ? COLOR_WHITE_ON : COLOR_GREY_OFF;
    }


    @Override
    public final Color2 getDarkGreenColor() {
        return COLOR_DARK_GREEN;
    }

    @Override
    public final Color2 getPaleColor() {
        return COLOR_PALE;
    }

    /**
     * Contrasting color for the given color's brightness
     */
    @Override
    public Color2 colorForHeight(final Color2 color) {
        // Brightness below 127 gets white text, otherwise dark; a brightness of exactly 127 counts
        // as light.
        return color.getValue() < 127 ? Color2.WHITE : Color2.BLACK;
    }

    
    @Override
    public Color2 getDarkColor() {
        return COLOR_DARK;
    }

    @Override
    public Color2 getSlateColor() {
        return COLOR_SLATE;
    }

    @Override
    public Color2 getSilverColor() {
        return COLOR_SILVER;
    }

    @Override
    public Color2 getSteelColor() {
        return COLOR_STEEL;
    }


    /**
     * Convert state to a canonical color
     */
    @Override
    public Color2 colorForSignalState(final ControlAction state) {

        final Color2 result;

        // A null state throws NullPointerException on the switch; values other than ON, OFF and
        // ALARM use the default color.
        switch ( state ) {
            case ON:
                result = Color2.YELLOW;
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
