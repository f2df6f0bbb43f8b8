/* Stand-in for the MATLAB Runtime's javabuilder (see README): a component's MATLAB code as resources beside a class. */
package com.mathworks.toolbox.javabuilder;

public class MWCtfClassLoaderSource
{
    public final Class<?> type;

    public MWCtfClassLoaderSource(Class<?> type)
    {
        this.type = type;
    }
}
