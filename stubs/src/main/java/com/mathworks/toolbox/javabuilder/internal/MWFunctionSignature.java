/* Stand-in for the MATLAB Runtime's javabuilder (see README): the MATLAB function a call runs. */
package com.mathworks.toolbox.javabuilder.internal;

public class MWFunctionSignature
{
    public final String name;

    /** Octave itself refuses more inputs or outputs than the function takes, so only the name is kept. */
    public MWFunctionSignature(int maxReturns, boolean hasVarargout, String name, int maxInputs, boolean hasVarargin)
    {
        this.name = name;
    }
}
