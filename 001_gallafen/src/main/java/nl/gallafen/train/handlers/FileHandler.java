/*
 * Forwards file events from the OptionSet callbacks to the controller's listener, each tagged with
 * OPEN, SAVE, LOAD or STORE; STORE also carries the byte data. With no controller, each callback
 * does nothing, except onLoad on a cache hit and onReset, which go through applyCached.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.util.ImmutableList;

public final class FileHandler extends OptionSet
{
    public FileHandler(Settings source)
    {
        super(source);
    }

    @Override
    public void onOpen(FileLocation option)
    {
        Controller app = getController();
        if (app != null)
            app.getListener().dispatch(option, ChangeKind.OPEN);
    }

    @Override
    public void onSave(FileLocation option)
    {
        Controller app = getController();
        if (app != null)
            app.getListener().dispatch(option, ChangeKind.SAVE);
    }

    @Override
    public void onLoad(FileLocation option)
    {
        // A non-null cached value is applied and the method returns, so LOAD is dispatched only on
        // a miss.
        Object value = readCached(option);
        if (value != null)
        {
            applyCached(option, value);
            return;
        }
        Controller app = getController();
        if (app != null)
            app.getListener().dispatch(option, ChangeKind.LOAD);
    }

    @Override
    public void onStore(FileLocation option, byte value[])
    {
        Controller app = getController();
        if (app != null)
            app.getListener().dispatch(option, ChangeKind.STORE, value);
    }

    @Override
    public void onReset(FileLocation option)
    {
        // The same empty list goes to the listener without a ChangeKind, or straight to
        // applyCached when no controller exists.
        ImmutableList value = ImmutableList.create();
        Controller app = getController();
        if (app != null)
            app.getListener().dispatch(option, value);
        else
            applyCached(option, value);
    }
    
}
