/* Stand-in for the MATLAB Runtime's javabuilder (see README): where a component's MATLAB code comes from and goes to. */
package com.mathworks.toolbox.javabuilder;

public class MWComponentOptions
{
    private MWCtfExtractLocation extractLocation = MWCtfExtractLocation.EXTRACT_TO_CACHE;
    private Object ctfSource;

    /** Takes an extract location and a source (MWCtfDirectorySource or MWCtfClassLoaderSource), in any order. */
    public MWComponentOptions(Object... options)
    {
        for (Object option : options) {
            if (option instanceof MWCtfExtractLocation) {
                extractLocation = (MWCtfExtractLocation) option;
            } else {
                ctfSource = option;
            }
        }
    }

    public MWComponentOptions(MWComponentOptions other)
    {
        this(other.extractLocation, other.ctfSource);
    }

    public MWCtfExtractLocation getExtractLocation()
    {
        return extractLocation;
    }

    public Object getCtfSource()
    {
        return ctfSource;
    }

    public void setCtfSource(Object ctfSource)
    {
        this.ctfSource = ctfSource;
    }
}
