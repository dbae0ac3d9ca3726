/*
 * Byte-range read and write access to a file, behind a factory that picks the implementation at
 * runtime.
 */
package nl.gallafen.io;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import nl.gallafen.common.JavaRuntime;

public abstract class FileStream {

	public static FileStream create(String filename) throws IOException {
		JavaRuntime jr = JavaRuntime.current();
		// On 1.7 or later AsynchronousFileStream is loaded by name. An IOException from its
		// constructor is passed on; any other failure is printed and the RandomAccessFileStream
		// fallback is used.
		if(jr.getVersionInfo().isAtLeast(1, 7)) {
			try {
				@SuppressWarnings("rawtypes")
				Class clazz = Class.forName("nl.gallafen.io.AsynchronousFileStream");
				@SuppressWarnings("unchecked")
				Constructor<FileStream> ctor = clazz.getConstructor(String.class);
				return ctor.newInstance(filename);				
			} catch(InvocationTargetException ite) {
				Throwable cause = ite.getTargetException();
				if(cause instanceof IOException) {
					throw (IOException) cause;
				}
				ite.printStackTrace();
			} catch(Error err) {
				err.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return new RandomAccessFileStream(filename);
	}
	
	public abstract int read(byte[] data, int off, int len) throws IOException;
	
	public abstract void write(byte[] data, int off, int len) throws IOException;

	public abstract void close() throws IOException;
	
}
