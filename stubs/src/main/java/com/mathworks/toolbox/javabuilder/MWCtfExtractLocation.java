/* Stand-in for the MATLAB Runtime's javabuilder (see README): where a component's MATLAB code is extracted. */
package com.mathworks.toolbox.javabuilder;

public class MWCtfExtractLocation
{
    /** A new folder under the system temp folder, removed when the runtime is disposed. */
    public static final MWCtfExtractLocation EXTRACT_TO_CACHE = new MWCtfExtractLocation(null);

    public final String path;

    public MWCtfExtractLocation(String path)
    {
        this.path = path;
    }
}
