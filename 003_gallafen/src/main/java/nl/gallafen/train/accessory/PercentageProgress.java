/*
 * Turns a remaining size into percent done for its owner's progress.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.queue.SizeCallback;

class PercentageProgress implements SizeCallback
{
    final int total;

    final BufferedSession owner;


    PercentageProgress( BufferedSession owner, int total )
    {
        this.owner = owner;
        this.total = total;
    }


    @Override
    public void onSize( int size )
    {
        // With total 40 and size 10: 100 - 1000/40 = 75.
        owner.setProgress(100 - 100 * size / total );
    }


    @Override
    public void onEmpty()
    {
        owner.setProgress( -1 );
    }
}
