/*
 * Maps numeric DCC manufacturer codes to constants that carry a short name, a description and a
 * country, and maps codes back to constants. Each constant's code is its Ordinal value. LOOKUP is
 * built from all constants, and fromCode, lookup and withOrdinal all resolve a code through it,
 * falling back to NONE for a code it has no entry for. getVendorName turns any code into text: the
 * description for a known code and a hex form otherwise.
 */
package nl.gallafen.train.dcc2;

import nl.gallafen.util.Codecs;
import nl.gallafen.util.Country;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * Manufacturer names and countries.
 * 
 */
public enum DccManufacturer implements Ordinal {
    // @formatter:off
    NONE(0, "???", null),
    /**
     * Constants given only a description and a country use the three-argument constructor, so
     * their short name is the constant name itself. The codes skip values, and a code not listed
     * here resolves to NONE.
     */
    NCE(11, "NCE Corporation", Country.US),
    WANGROW(12, "Wangrow Electronics", Country.US),
    /**
     * One of the constants with an explicit short name: getName gives "PD" while the description
     * keeps the long text. A null country is allowed, as NONE also shows.
     */
    PD_DIY(13, "PD", "Public Domain & DIY", null),
    PSI(14, "PSI-Dynatrol", Country.US),
    AICE(17, "Advance IC Engineering", Country.US),
    JMRI(18, "JMRI", Country.US),
    AMW(19, "AMW", Country.AT),
    T4T(20, "T4T – Technology for Trains GmbH", Country.DE),
    KDT(21, "Kreischer Datentechnik", Country.DE),
    KAM(22, "KAM Industries", Country.US),
    MOBATRON(24, "MoBaTron.de", Country.DE),
    LLC(25, "Team Digital, LLC", Country.US),
    MBT(26, "MBTronik – PiN GITmBH", Country.DE),
    MTH(27, "MTH Electric Trains, Inc.", Country.US),
    HELJAN(28, "Heljan A/S", Country.DK),
    MISTRAL(29, "Mistral Train Models", Country.BE),
    BRELEC(31,  "Brelec", Country.BE),
    KATO(40, "KATO Precision Models", Country.JP),
    PASSMAN(41, "Passmann", Country.DE),
    DIGIKEIJS(42, "Digikeijs", Country.NL),
    SPROG(44, "SProg", Country.UK),
    HORNBY(48, "Hornby Hobbies Ltd", Country.UK),
    DCC_SUPLIES(51, "DCC Supplies, Ltd", Country.UK),
    KROIS(52, "Krois-Modell", Country.AT),
    RAUTENHAUS(53, "Rautenhaus Digital Vertrieb", Country.DE),
    TCH(54, "TCH Technology", Country.US),
    QELECTRONICS(55, "QElectronics GmbH", Country.DE),
    RAMPINO(57, "Rampino Elektronik", Country.DE),
    KRES(58, "KRES GmbH", Country.DE),
    TVD(59, "Tam Valley Depot", Country.US),
    BLUECHER(60, "Blücher-Electronic", Country.DE),
    TAMS(62, "Tams Elektronik GmbH", Country.DE),
    DIGITAL_BAHN(64, "Digital Bahn", Country.DE),
    GAUGEMASTER(65, "Gaugemaster", Country.UK),
    HELLER(67, "Heller Modenlbahn", Country.DE),
    MAWE(68, "MAWE Elektronik", Country.CH),
    ROCRAIL(70, "Rocrail", Country.DE),
    LS_MODELS(77, "LS", "LS Models Sprl", Country.BE),
    TRAINOMATIC(78, "Train-O-Matic", Country.RO),
    HAG(82, "HAG Modelleisenbahn AG", Country.CH),
    JSS(83, "JSS-Elektronic", Country.DE),
    UHLENBROCK(85, "Uhlenbrock GmbH", Country.DE),
    RRC(87, "RR-Cirkits", Country.US),
    DH(97, "D&H", "Doehler & Haas", Country.DE),
    HARMAN(98, "Harman DCC", Country.UK),
    LENZ(99, "Lenz Elektronik GmbH", Country.DE),
    BACHMANN(101, "Bachmann Trains", Country.US),
    TRAINTECH(104, "TrainTech", Country.NL),
    VIESSMANN(109, "Viessmann Modellspielwaren GmbH", Country.DE),
    HKE(111, "Haber & König Electronics GmbH", Country.AT),
    LSD(112, "LSdigital", Country.DE),
    QSI(113, "QS Industries", Country.US),
    DIETZ(115, "Dietz Modellbahntechnik", Country.DE),
    CTE(117, "cT Elektronik", Country.AT),
    MUET(118, "MÜT GmbH", Country.DE),
    GALLAFEN(122, "Northwind Rail", Country.NL),
    MASSOTH(123, "Massoth Elektronik, GmbH", Country.DE),
    PROFILOK(125, "ProfiLok Modellbahntechnik GmbH", Country.DE),
    ATLAS(127, "Atlas Model Railroad Products", Country.US),
    DIGITRAX(129, "Digitrax", Country.US),
    TRIX(131, "Trix Modelleisenbahn", Country.DE),
    ZTC(132, "ZTC", Country.UK),
    ICC(133, "Intelligent Command Control", Country.US),
    LAIS(134, "LaisDCC", Country.CN),
    ZIMO(145, "Zimo Elektronik", Country.AT),
    ESU(151, "Electronic Solutions Ulm GmbH", Country.DE),
    TCS(153, "Train Control Systems", Country.US),
    FLEISCHMANN(155, "Gebr. Fleischmann GmbH & Co.", Country.DE),
    KUEHN(157, "Kuehn Ing.", Country.DE),
    LGB(159, "LGB", Country.DE),
    MDE(160, "MD Electronics", Country.DE),
    ROCO(161, "Modelleisenbahn GmbH (Roco)", Country.AT),
    PIKO(162, "PIKO", Country.DE),
    ARNOLD(173, "Arnold/Rivarossi", Country.DE),
    BRAWA(186, "BRAWA Modellspielwaren GmbH & Co.", Country.DE),
    FICHTELBAHN(251, "FichtelBahn", Country.DE),
    ;
    // @formatter:on

    /**
     * Get vendor name for given code.
     */
    public static DccManufacturer fromCode(int code) {
        // A code with no entry in LOOKUP yields NONE rather than null, so callers get a constant
        // back for any int.
        return (DccManufacturer) LOOKUP.getOrDefault(code, NONE);
    }

    /**
     * Declared after the constants, so enum static initialization has already created every
     * constant when values() is read here. fromCode must not be called from a constant's
     * constructor, because LOOKUP is still null at that point.
     */
    private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

    /**
     * The DCC manufacturer code, exposed as the Ordinal value and shown in toString.
     */
    private final int code;
    /**
     * Short name, never null, because the constructor falls back to the constant name.
     */
    private final String name;
    private final String description;
    private final Country country;

    DccManufacturer(int code, String shortName, String description, Country country) {
        this.code = code;
        // A null short name falls back to Enum.name(), so NONE gets the name "NONE" while PD_DIY
        // keeps "PD".
        this.name = (shortName == null) ? this.name() : shortName;
        this.description = description;
        this.country = country;
    }

    /**
     * Used by most constants: it passes a null short name, so the name becomes the constant name.
     */
    DccManufacturer(int code, String description, Country country) {
        this(code, null, description, country);
    }

    @Override
    public int getOrdinal() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Country getCountry() {
        return country;
    }

    @Override
    public String toString() {
        // Gives the code in brackets followed by the description, for example "(0) ???" for NONE
        // and "(13) Public Domain & DIY" for PD_DIY.
        return "(" + code + ") " + description;
    }

    /** is this the special case with no specified manufacturer?. */
    public boolean isNone() {
        // Identity comparison is enough because each enum constant exists once.
        return this == NONE;
    }

    /**
     * Get vendor name for given code.
     * 
     * @param code vendor value
     */
    public static String getVendorName(int code) {
        // Code 0, which NONE itself uses, also takes the hex branch, because the check is on the
        // resolved constant and not on whether the code is listed. Formatting of the fallback is
        // left to Codecs with the "VID=#" prefix.
        final DccManufacturer known = fromCode(code);
        return known.isNone() ? Codecs.toHexWithPrefix(code, 1, "VID=#")
                              : known.description;
    }

    public DccManufacturer lookup(int code) {
        // Same resolution as fromCode. Being an instance method, it lets any constant serve as the
        // entry point for withOrdinal.
        return (DccManufacturer) LOOKUP.getOrDefault(code, NONE);
    }

    @Override
    public Ordinal withOrdinal(int newOrdinal) {
        // Ignores this constant's own code and returns the constant for newOrdinal, or NONE when
        // that code is unlisted.
        return lookup(newOrdinal);
    }
}
