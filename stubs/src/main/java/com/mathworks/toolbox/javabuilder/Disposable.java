/* Stand-in for the MATLAB Runtime's javabuilder (see README): something whose resources dispose() frees. */
package com.mathworks.toolbox.javabuilder;

public interface Disposable
{
    void dispose();
}
