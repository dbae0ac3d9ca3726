/*
 * Holds a min and max pair fixed at creation; DEFAULT is 0 to 1000, and of builds any other pair
 * without checking their order.
 */
package nl.gallafen.train.comm;

public final class Interval
{
    public static Interval DEFAULT = new Interval(0, 1000);
    
    private int min;
    private int max;
    
    public static Interval of(int min, int max)
    {
        return new Interval(min, max);
    }
    
    private Interval(int min, int max)
    {
        this.min = min;
        this.max = max;
    }
    
    public int getMin()
    {
        return this.min;
    }
    
    public int getMax()
    {
        return this.max;
    }
}
