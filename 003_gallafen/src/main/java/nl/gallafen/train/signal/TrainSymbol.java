/*
 * Base of the drawable train and signal symbols, and the lookup from SymbolKind to a shared
 * instance. The static block builds one instance per registered kind when the class is first
 * initialised. forType hands the same instance to every caller and falls back to DEFAULT for
 * unregistered kinds. Each instance carries a mutable ContentState, and because instances are
 * shared, a setState made through one lookup is seen by every other user of the same kind.
 * Subclasses supply the size, the body and the state-dependent drawing, while drawFrame fills a
 * rectangle of the reported size centred on the origin.
 */
package nl.gallafen.train.signal;

import java.util.EnumMap;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.SymbolKind;

public abstract class TrainSymbol
{
    public static final double HEIGHT = 21.0;
    public static final double HALF_HEIGHT = HEIGHT * 0.5;

    public static final Color2 BASE_COLOR = Color2.DARKER_GRAY;
    public static final Color2 LIGHT_COLOR = Color2.BLACK;
    public static final Color2 GREY_COLOR = Color2.ofGray(0xA0);

    /**
     * DEFAULT is declared before REGISTRY, and static initialisers run in source order, so DEFAULT
     * already exists when the static block puts it under NONE. NONE and every unmapped kind
     * therefore resolve to this one object.
     */
    private static final TrainSymbol DEFAULT = new CountrySignalShape();
    // One shared symbol per kind; kinds without an entry fall back to DEFAULT.
    private static EnumMap REGISTRY = new EnumMap(SymbolKind.class);
    static
    {
        REGISTRY.put(SymbolKind.NONE, DEFAULT);
        REGISTRY.put(SymbolKind.GENERAL, new SignalAspectPainter());

        REGISTRY.put(SymbolKind.DE_HP0_1, new DeHp01Signal());
        REGISTRY.put(SymbolKind.DE_HP0_2, new DeHp02Signal());
        // Kinds that share a class here still get separate instances; for example, DE_HP0_2 and
        // DE_HP0_1_2 each get their own DeHp02Signal, so their states are independent.
        REGISTRY.put(SymbolKind.DE_HP0_1_2, new DeHp02Signal());
        REGISTRY.put(SymbolKind.DE_HP0_1_2_SH1, new DeHp012Sh1Signal());
        REGISTRY.put(SymbolKind.DE_SH0_1, new DeSh01Signal());
        REGISTRY.put(SymbolKind.DE_VR0_1_2, new SignalHead());
        REGISTRY.put(SymbolKind.DE_HP0_1F, new LightSignalPainter());
        REGISTRY.put(SymbolKind.DE_HP0_2F, new ThreeHeadSignalPainter());
        REGISTRY.put(SymbolKind.DE_HP0_1_2F, new ThreeHeadSignalPainter());
        REGISTRY.put(SymbolKind.DE_SH0_1F, new DeSh01FSignal());
        REGISTRY.put(SymbolKind.DE_VR0_1_2F, new DeVr012FSignal());
        REGISTRY.put(SymbolKind.DE_KS_H, new DeKsHSignal());
        REGISTRY.put(SymbolKind.DE_KS_M, new PassengerCarShape());
        REGISTRY.put(SymbolKind.DE_KS_V, new DeKsVSignal());
        REGISTRY.put(SymbolKind.DE_HL_H, new DeHlHSignal());
        REGISTRY.put(SymbolKind.DE_HL_M, new DeHlMSignal());
        REGISTRY.put(SymbolKind.DE_HL_V, new BogieCarShape());

        REGISTRY.put(SymbolKind.CH_L_HOME2, new ChLHome2Signal());
        REGISTRY.put(SymbolKind.CH_L_HOME3, new ChLHome3Signal());
        REGISTRY.put(SymbolKind.CH_L_HOME4, new ChLHome4Signal());
        REGISTRY.put(SymbolKind.CH_L_HOME5, new ChLHome5Signal());
        REGISTRY.put(SymbolKind.CH_L_HOME7, new ChLHome7Signal());
        REGISTRY.put(SymbolKind.CH_L_WARNING, new ExtendedLampSymbol());
        REGISTRY.put(SymbolKind.CH_L_MIXED, new ChLMixedSignal());
        REGISTRY.put(SymbolKind.CH_L_SHUNT, new ChLShuntSignal());
        REGISTRY.put(SymbolKind.CH_N_HOME, new ChNHomeSignal());
        REGISTRY.put(SymbolKind.CH_N_WARNING, new TwoLampIndicator());

        REGISTRY.put(SymbolKind.AT_H1954, new AtH1954Signal());
        REGISTRY.put(SymbolKind.AT_H1980, new AtH1980Signal());
        REGISTRY.put(SymbolKind.AT_W, new AtWSignal());
        REGISTRY.put(SymbolKind.AT_S, new AtSSignal());

        REGISTRY.put(SymbolKind.NL_P, new NlPSignal());
        REGISTRY.put(SymbolKind.NL_HC, new NlHcSignal());
        REGISTRY.put(SymbolKind.NL_V, new NlVSignal());
        REGISTRY.put(SymbolKind.NL_VC, new NlVcSignal());
        REGISTRY.put(SymbolKind.NL_LOW, new NlLowSignal());

        // The boolean passed to each of these classes is all that separates a kind from its _R
        // counterpart.
        REGISTRY.put(SymbolKind.BE_HOME, new BeHomeSignal(false));
        REGISTRY.put(SymbolKind.BE_HOME_R, new BeHomeSignal(true));
        REGISTRY.put(SymbolKind.BE_HOMED, new BeHomeDSignal(false));
        REGISTRY.put(SymbolKind.BE_HOMED_R, new BeHomeDSignal(true));
        REGISTRY.put(SymbolKind.BE_WARNING, new BeWarningSignal(false));
        REGISTRY.put(SymbolKind.BE_WARNING_R, new BeWarningSignal(true));
        REGISTRY.put(SymbolKind.BE_WARNINGD, new BeWarningDSignal(false));
        REGISTRY.put(SymbolKind.BE_WARNINGD_R, new BeWarningDSignal(true));

        REGISTRY.put(SymbolKind.FR_I, new FrISignal());
        REGISTRY.put(SymbolKind.FR_A, new FrASignal());
        REGISTRY.put(SymbolKind.FR_B, new FrBSignal());
        REGISTRY.put(SymbolKind.FR_C, new FrCSignal());
        REGISTRY.put(SymbolKind.FR_E, new FrESignal());
        REGISTRY.put(SymbolKind.FR_F, new FrFSignal());
        REGISTRY.put(SymbolKind.FR_G, new FrGSignal());
        REGISTRY.put(SymbolKind.FR_H, new FrHSignal());
        REGISTRY.put(SymbolKind.FR_RA, new FrRaSignal());
        REGISTRY.put(SymbolKind.FR_RD, new DwarfSignalPainter());
        REGISTRY.put(SymbolKind.FR_MH, new FrMhSignal());
        REGISTRY.put(SymbolKind.FR_MB, new FrMbSignal());

        REGISTRY.put(SymbolKind.UK_H3A, new UkH3aSignal());
        REGISTRY.put(SymbolKind.UK_H4A, new UkH4aSignal());
        REGISTRY.put(SymbolKind.UK_H3A_DV, new UkH3aDvSignal());
        REGISTRY.put(SymbolKind.UK_H4A_DV, new UkH4aDvSignal());

        REGISTRY.put(SymbolKind.US_SL_1H, new TrainStopSignal());
        REGISTRY.put(SymbolKind.US_SL_2H, new UsSl2hSignal());
        REGISTRY.put(SymbolKind.US_SL_3H, new UsSl3hSignal());
        REGISTRY.put(SymbolKind.US_SL_1L, new UsSl1lSignal());
        REGISTRY.put(SymbolKind.US_SL_2L, new UsSl2lSignal());

        REGISTRY.put(SymbolKind.CA_SL_1H, new CaSl1hSignal());
        REGISTRY.put(SymbolKind.CA_SL_2H, new CaSl2hSignal());
        REGISTRY.put(SymbolKind.CA_SL_2H_DV, new CaSl2hSignal());
        REGISTRY.put(SymbolKind.CA_SL_3H, new CaSl3hSignal());
        REGISTRY.put(SymbolKind.CA_SL_3H_DV, new CaSl3hSignal());
        REGISTRY.put(SymbolKind.CA_SL_1L, new CaSl1lSignal());
        REGISTRY.put(SymbolKind.CA_SL_1L_DV, new CaSl1lSignal());
        REGISTRY.put(SymbolKind.CA_SL_2L, new CaSl2lSignal());
        REGISTRY.put(SymbolKind.CA_SL_2L_DV, new CaSl2lSignal());

        REGISTRY.put(SymbolKind.CAR, new CarSymbol());
    }

    /**
     * EnumMap.get returns null both for a kind with no entry and for a null kind, so both cases
     * yield DEFAULT. The cast relies on the static block storing only TrainSymbol instances.
     */
    public static TrainSymbol forType(final SymbolKind type)
    {
        final TrainSymbol ts = (TrainSymbol) REGISTRY.get(type);
        return (ts != null) ? ts : DEFAULT;
    }

    /**
     * Adds getHeight() of each resolved symbol. An empty argument list returns 0.0, while a symbol
     * of height 21.0 plus one of height 14.26 gives 35.26.
     */
    public static double totalWidth(final SymbolKind... types)
    {
        double result = 0.0;
        for (final SymbolKind type : types)
        {
            final TrainSymbol ts = forType(type);
            result += ts.getHeight();
        }

        return result;
    }

    private ContentState state;

    public TrainSymbol()
    {
        // Each symbol starts in ContentState.ALL_CONTENT, so the getters below do not meet a null
        // state unless setState(null) is called.
        this.state = ContentState.ALL_CONTENT;
    }

    public final ContentState getState()
    {
        return state;
    }

    /**
     * No check is made on the argument. The new state replaces the old one on the shared instance
     * for every caller of forType with the same kind.
     */
    public final void setState(final ContentState state)
    {
        this.state = state;
    }

    /**
     * Reads the current aspect from the state on every call, so the result follows any later
     * setState.
     */
    public final SignalAspect getFirstAspect()
    {
        // This assumes the range returns a non-null first value; isAll() is called on it
        // directly.
        final SignalAspect result = state.getCurrent();
        if (result.isAll())
        {
        }

        return result;
    }

    /**
     * Works like getFirstAspect but reads the expected aspect; a null result from getExpected
     * throws at isAll().
     */
    public final SignalAspect getSecondAspect()
    {
        final SignalAspect result = state.getExpected();
        if (result.isAll())
        {
        }

        return result;
    }

    public abstract double getWidth();

    public abstract double getHeight();

    public abstract void drawBody(final Canvas canvas, final boolean detailed);

    public abstract void draw(final Canvas canvas, final DrawState drawState);

    /**
     * Fills, rather than outlines, a w by h rectangle starting at (-w/2, -h/2), so the frame is
     * centred on the origin. With width 6.3 and height 21.0 it spans x from -3.15 to 3.15 and y
     * from -10.5 to 10.5. RED_DIM and the SOLID stroke stay set on the canvas afterwards.
     */
    public void drawFrame(final Canvas canvas)
    {
        final double w = getWidth();
        final double h = getHeight();

        canvas.setColor(Color2.RED_DIM);
        canvas.setStroke(Stroke.SOLID);
        canvas.fillRect(-0.5 * w, -0.5 * h, w, h);
    }
}
