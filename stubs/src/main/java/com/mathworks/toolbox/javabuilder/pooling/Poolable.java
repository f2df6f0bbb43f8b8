/* Stand-in for the MATLAB Runtime's javabuilder (see README): what a component's remote interface extends. */
package com.mathworks.toolbox.javabuilder.pooling;

import java.rmi.Remote;

public interface Poolable extends Remote
{
}
