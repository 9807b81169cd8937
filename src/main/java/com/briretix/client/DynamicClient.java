/*
 * Builds a Runnable that makes one backend call. The integer id is mapped through METHODS to a
 * method name, that name is found by reflection on TBriretixService.Iface, and the method is
 * invoked on a new Thrift client over a new socket. Each run opens its own connection, always
 * closes it, and reports exactly once to the callback, on the thread that runs it.
 */
package com.briretix.client;

import com.briretix.service.ExecutorCallback;
import com.briretix.thrift.gen.TBriretixService;
import com.briretix.util.BriretixProp;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the task for one backend call: the id names the service method, args are its arguments.
 */
public class DynamicClient {
	/**
	 * Every value must be a method name on TBriretixService.Iface; an id that is not listed makes
	 * method throw.
	 */
	static final Map<Integer, String> METHODS = new HashMap<Integer, String>();
	static {
		METHODS.put(16384, "login");
		METHODS.put(16385, "registerStudent");
		METHODS.put(16386, "resetPassword");
		METHODS.put(16388, "bindDevice");
		METHODS.put(16389, "getLastQa");
	}

	public static Runnable createExecutor(final int id, final Object[] args, final ExecutorCallback cb) {
		return new Runnable() {
			@Override
			public void run() {
				Object result;
				String[] server = BriretixProp.getThrift_server().split(":");
				TSocket socket = null;
				try {
					// server must be host:port as kept in BriretixProp; the third TSocket argument
					// is a 10000 ms timeout.
					socket = new TSocket(server[0], Integer.parseInt(server[1]), 10000);
					socket.open();
					// Thrift's generated Client implements Iface, so a Method taken from the
					// interface can be invoked on it.
					result = method(id).invoke(new TBriretixService.Client(new TBinaryProtocol(socket)), args);
				} catch (InvocationTargetException e) {
					// Unwraps the service method's own exception so callers can test for
					// TBriretixException.
					cb.error((Exception) e.getCause());
					return;
				} catch (Exception e) {
					cb.error(e);
					return;
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
				// Outside the try, so an exception thrown by success is not reported again as an
				// error.
				cb.success(result);
			}
		};
	}

	static Method method(int id) {
		for (Method m : TBriretixService.Iface.class.getMethods()) {
			// METHODS.get gives null for an unlisted id, which never equals a name, so the loop
			// falls through to the throw, and createExecutor hands that to cb.error.
			if (m.getName().equals(METHODS.get(id))) {
				return m;
			}
		}
		throw new IllegalArgumentException("no backend call " + id);
	}
}
