/*
 * Client-side RMI proxy for RSMStream. Each interface method forwards to the remote object through
 * the inherited RemoteRef's invoke, passing a cached reflective Method, the arguments boxed into
 * an Object array, and a fixed long method hash. The static initializer resolves all nine Method
 * objects once, when the class loads, so every call reuses them. The untyped result is cast back
 * to the declared return type. Runtime and remote exceptions pass through unchanged, and any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.ralnoro.rsm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RSMStreamImpl_Stub extends RemoteStub implements RSMStream, Remote {
    /**
     * Fixes the serialized form of stub instances, which are serialized when handed to clients.
     */
    private static final long serialVersionUID = 2L;

    private static java.lang.reflect.Method $method_available_0;
    private static java.lang.reflect.Method $method_close_1;
    private static java.lang.reflect.Method $method_getEncoding_2;
    private static java.lang.reflect.Method $method_mark_3;
    private static java.lang.reflect.Method $method_read_4;
    private static java.lang.reflect.Method $method_read_5;
    private static java.lang.reflect.Method $method_reset_6;
    private static java.lang.reflect.Method $method_setEncoding_7;
    private static java.lang.reflect.Method $method_skip_8;

    static {
        try {
            // Array order must match the index assignments below; the two read overloads are told
            // apart only by their parameter lists.
            java.lang.reflect.Method[] m = {
                    com.ralnoro.rsm.rmi.RSMStream.class.getMethod("available"),     //$NON-NLS-1$
                    com.ralnoro.rsm.rmi.RSMStream.class.getMethod("close"),     //$NON-NLS-1$
                    com.ralnoro.rsm.rmi.RSMStream.class.getMethod("getEncoding"),     //$NON-NLS-1$
                    com.ralnoro.rsm.rmi.RSMStream.class.getMethod("mark", int.class),     //$NON-NLS-1$
                    com.ralnoro.rsm.rmi.RSMStream.class.getMethod("read"),     //$NON-NLS-1$
                    com.ralnoro.rsm.rmi.RSMStream.class.getMethod("read", int.class),     //$NON-NLS-1$
                    com.ralnoro.rsm.rmi.RSMStream.class.getMethod("reset"),     //$NON-NLS-1$
                    com.ralnoro.rsm.rmi.RSMStream.class.getMethod("setEncoding", String.class),     //$NON-NLS-1$
                    com.ralnoro.rsm.rmi.RSMStream.class.getMethod("skip", long.class)};         //$NON-NLS-1$

            // Each index refers to the getMethod call at that position above, so reordering one
            // list without the other would dispatch calls to the wrong remote method.
            $method_available_0 = m[0];
            $method_close_1 = m[1];
            $method_getEncoding_2 = m[2];
            $method_mark_3 = m[3];
            $method_read_4 = m[4];
            $method_read_5 = m[5];
            $method_reset_6 = m[6];
            $method_setEncoding_7 = m[7];
            $method_skip_8 = m[8];
        } catch (NoSuchMethodException e) {
            // A static initializer cannot throw a checked exception, so a missing RSMStream
            // signature becomes an Error and the class fails to initialize.
            throw new NoSuchMethodError("stub class initialization failed");            //$NON-NLS-1$
        }
    }

    /**
     * The RemoteRef carries the remote endpoint; the superclass stores it in the ref field that
     * every method below invokes through.
     */
    public RSMStreamImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    @Override
    public int available() throws RemoteException {
        try {
            // Passes null as the argument array because available takes no parameters.
            Object result = ref.invoke(this, $method_available_0, null, -2481797889266269180L);

            // Unboxes the remote Integer; a null result would raise NullPointerException, which
            // the RuntimeException branch rethrows as is.
            return (Integer) result;
        } catch (RuntimeException e) {
            // The RuntimeException and RemoteException branches must precede the Exception branch,
            // or these exceptions would be wrapped as unexpected.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {

            throw new UnexpectedException("undeclared checked exception",               //$NON-NLS-1$
                    e);
        }

    }

    @Override
    public void close() throws RemoteException {
        try {
            // The return value of invoke is ignored because close is void.
            ref.invoke(this, $method_close_1, null, -4742752445160157748L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {

            throw new UnexpectedException("undeclared checked exception",               //$NON-NLS-1$
                    e);
        }

    }

@Override
	public String getEncoding() throws RemoteException {
		try {
			Object result = ref.invoke(this, $method_getEncoding_2, null, -5214297950019104222L);

			return (String) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {

			throw new UnexpectedException("undeclared checked exception", //$NON-NLS-1$
					e);
		}
	}

@Override
	public void mark(int readAheadLimit) throws RemoteException {
		try {
			// The primitive limit is boxed because invoke only accepts an Object array.
			ref.invoke(this, $method_mark_3, new Object[] { new Integer(readAheadLimit) }, -3993559610097869507L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);//$NON-NLS-1$
		}
	}

    @Override
    public int read() throws RemoteException {
        try {
            Object result = ref.invoke(this, $method_read_4, null, 7185478378342678703L);

            return (Integer) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {

            throw new UnexpectedException("undeclared checked exception",               //$NON-NLS-1$
                    e);
        }

    }

@Override
	public byte[] read(int len) throws RemoteException {
		try {
			// The byte array comes back as an Object and is cast; a null result stays null.
			Object result = ref.invoke(this, $method_read_5, new Object[] {new Integer(len)}, -918606272172419861L);
			return (byte[]) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);//$NON-NLS-1$
		}
	}

    @Override
    public void reset() throws RemoteException {
        try {
            ref.invoke(this, $method_reset_6, null, 7419395615006395270L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {

            throw new UnexpectedException("undeclared checked exception",               //$NON-NLS-1$
                    e);
        }

    }

@Override
	public void setEncoding(String encoding) throws RemoteException {
		try {
			// The encoding string is passed as is, so a null value is sent as a null argument.
			ref.invoke(this, $method_setEncoding_7, new Object[] { encoding }, -2130948838843344059L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {

			throw new UnexpectedException("undeclared checked exception", //$NON-NLS-1$
					e);
		}
	}

    @Override
    public long skip(long n) throws RemoteException {
        try {
            // Boxes the long count on the way out and unboxes the Long result on the way back.
            Object result = ref.invoke(this, $method_skip_8, new Object[] { new Long(n) }, -6657565146902442675L);

            return (Long) result;
        } catch (RuntimeException e) {
            throw e;

        } catch (RemoteException e) {
            throw e;

        } catch (Exception e) {

            throw new UnexpectedException("undeclared checked exception",               //$NON-NLS-1$
                    e);
        }
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so callers
     * need not handle a checked exception.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
