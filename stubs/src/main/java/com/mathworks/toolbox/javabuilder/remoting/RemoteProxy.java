/* Stand-in for the MATLAB Runtime's javabuilder (see README): the host's remote object for a component instance. */
package com.mathworks.toolbox.javabuilder.remoting;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteProxy
{
    /** An exported object implementing remote, each call running instance's method of that name and parameter types. */
    public static <T extends Remote> T export(Object instance, Class<T> remote) throws RemoteException
    {
        Object proxy = Proxy.newProxyInstance(remote.getClassLoader(), new Class<?>[] {remote}, (self, method, args) -> {
            try {
                return instance.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(instance, args);
            } catch (InvocationTargetException e) {
                throw new RemoteException(e.getCause().getMessage());
            }
        });
        return remote.cast(UnicastRemoteObject.exportObject((Remote) proxy, 0));
    }
}
