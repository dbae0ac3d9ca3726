package nl.gallafen.common;

public class TimeFormat {

    /**
     * Writes H:mm:ss, hours unbounded: 3725 seconds give "1:02:05". Negative input gives mixed
     * signs.
     */
    public static void appendDuration(StringBuilder sb, int secs) {
        final int hours = secs/3600;
        final int mins = (secs/60)%60;
        secs = secs%60;
        // H:mm:ss
        sb.append(hours);
        sb.append(':');
        if (mins < 10) {
            sb.append('0');
        }
        sb.append(mins);
        sb.append(':');
        if (secs < 10) {
            sb.append('0');
        }
        sb.append(secs);
    }
    
    public static String format(int secs) {
        // Capacity 8 fits "HH:mm:ss"; longer hour counts only grow the builder.
        final StringBuilder sb = new StringBuilder(8);
        appendDuration(sb, secs);
        return sb.toString();
    }

    private TimeFormat() {
        // Cannot instantiate
    }
}
