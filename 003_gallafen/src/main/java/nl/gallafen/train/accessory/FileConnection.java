/*
 * Session backed by an AsyncFile. open checks that the service describes a file with a non-empty
 * name. It then wraps the file in a buffered output stream and an input stream, using the
 * configured buffer size and timeout, and records the file. isConnected is true while a file is
 * recorded, and close clears it.
 */
package nl.gallafen.train.accessory;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.communication.iface.FileService;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.io.AsyncFile;
import nl.gallafen.train.control.ConnectionType2;

public final class FileConnection implements Session
{
    private static final Logger LOG = Logger.getLogger( FileConnection.class.getName() );

    private AsyncFile file;


    @Override
    public ConnectionType2 getType()
    {
        return ConnectionType2.FILE;
    }


    @Override
    public synchronized boolean isConnected()
    {
        return file != null;
    }


    @SneakyThrows
    private static FileService getFileInfo( final Service cfgInfo )
    {
        // A missing or non-file service is reported as an IOException, thrown without a throws
        // clause through SneakyThrows.
        if ( cfgInfo == null || !cfgInfo.getType().isFile() )
        {
            throw new IOException( "No file info specified" );
        }

        return (FileService) cfgInfo;
    }


    @Override
    @SneakyThrows
    public DeviceIo open( final SessionConfig cfg )
    {
        final FileService fileInfo = getFileInfo( cfg.getService() );

        final String filename = fileInfo.getName();
        if ( filename.isEmpty() )
        {
            throw new IOException( "No filename specified" );
        }

        final int bufferSize = cfg.getBufferSize();

        final AsyncFile newFile = new AsyncFile( filename );

        final DeviceIo io = DeviceIo.wrap(
                new BufferedOutputStream( new AsyncFileOutputStream( newFile ), bufferSize ),
                new AsyncFileInputStream( newFile, bufferSize, cfg.getTimeout() ) );

        synchronized ( this )
        {
            file = newFile;
        }

        return io;
    }


    @Override
    public void close()
    {
        final AsyncFile theFile;

        // The file is taken and cleared under the lock but closed outside it; a second close finds
        // null and does nothing.
        synchronized ( this )
        {
            theFile = file;

            file = null;
        }

        if ( theFile != null )
        {
            theFile.close();
            LOG.fine( "File closed" );
        }
    }
}
