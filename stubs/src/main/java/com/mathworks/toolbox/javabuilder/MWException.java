/* Stand-in for the MATLAB Runtime's javabuilder (see README): a failure of the runtime or of a call. */
package com.mathworks.toolbox.javabuilder;

public class MWException extends Exception
{
    public MWException(String message)
    {
        super(message);
    }
}
