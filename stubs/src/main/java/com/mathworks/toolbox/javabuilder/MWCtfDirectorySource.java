/* Stand-in for the MATLAB Runtime's javabuilder (see README): a folder that holds a component's MATLAB code. */
package com.mathworks.toolbox.javabuilder;

import java.io.File;

public class MWCtfDirectorySource
{
    public final File folder;

    public MWCtfDirectorySource(String path)
    {
        folder = new File(path);
    }
}
