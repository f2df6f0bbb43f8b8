/* Stand-in for the MATLAB Runtime's javabuilder (see README): hands the MATLAB code to GNU Octave, a process a call. */
package com.mathworks.toolbox.javabuilder.internal;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfClassLoaderSource;
import com.mathworks.toolbox.javabuilder.MWCtfDirectorySource;
import com.mathworks.toolbox.javabuilder.MWException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.StringJoiner;

public class MWMCR
{
    private final File folder;
    private final boolean cached;
    private boolean disposed;

    private MWMCR(File folder, boolean cached)
    {
        this.folder = folder;
        this.cached = cached;
    }

    /** Finds name.m in the source's folder, or beside its class and then copies it to the extract location. */
    public static MWMCR newInstance(MWComponentOptions options, Class<?> component, String name, String id,
                                    int[] version) throws MWException
    {
        String file = name + ".m";
        if (options.getCtfSource() instanceof MWCtfDirectorySource) {
            File folder = ((MWCtfDirectorySource) options.getCtfSource()).folder;
            if (!new File(folder, file).isFile()) {
                throw new MWException("no " + file + " in " + folder);
            }
            return new MWMCR(folder, false);
        }
        try (InputStream in = ((MWCtfClassLoaderSource) options.getCtfSource()).type.getResourceAsStream(file)) {
            if (in == null) {
                throw new MWException("no " + file + " beside " + options.getCtfSource());
            }
            String path = options.getExtractLocation().path;
            File folder = path == null ? Files.createTempDirectory(name).toFile() : new File(path);
            folder.mkdirs();
            Files.copy(in, new File(folder, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new MWMCR(folder, path == null);
        } catch (IOException e) {
            throw new MWException(e.toString());
        }
    }

    /** One array that Java passed as the varargs array itself, a double[][] say, is one input. */
    public static Object[] getRhsCompat(Object[] rhs, MWFunctionSignature signature)
    {
        return rhs.getClass() == Object[].class ? rhs : new Object[] {rhs};
    }

    public void invoke(List outputs, List inputs, MWFunctionSignature signature) throws MWException
    {
        invoke(outputs, inputs.toArray(), signature);
    }

    /** Stores as many outputs as the list holds, each a double[][]. */
    public void invoke(List outputs, Object[] inputs, MWFunctionSignature signature) throws MWException
    {
        StringJoiner lhs = new StringJoiner(",", "[", "] = ");
        StringJoiner print = new StringJoiner("");
        for (int i = 1; i <= outputs.size(); i++) {
            lhs.add("y" + i);
            print.add("y = double(y" + i + "); printf('%d %d ', size(y)); printf('%.17g ', y.');\n");
        }
        Scanner out = new Scanner(run((outputs.isEmpty() ? "" : lhs) + call(signature, inputs) + ";\n" + print));
        for (int i = 0; i < outputs.size(); i++) {
            double[][] y = new double[Integer.parseInt(out.next())][Integer.parseInt(out.next())];
            for (double[] row : y) {
                for (int c = 0; c < row.length; c++) {
                    row[c] = Double.parseDouble(out.next());
                }
            }
            outputs.set(i, y);
        }
    }

    /** Calls the function as typed at Octave's prompt, without a semicolon, so Octave shows the answer. */
    public void runMain(MWFunctionSignature signature, String[] args) throws MWException
    {
        System.out.print(run(call(signature, args) + "\n"));
    }

    /** An extracted cache folder goes, and later calls fail. */
    public void dispose()
    {
        if (cached && !disposed) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
            folder.delete();
        }
        disposed = true;
    }

    private static String call(MWFunctionSignature signature, Object[] inputs) throws MWException
    {
        StringJoiner call = new StringJoiner(", ", signature.name + "(", ")");
        for (Object input : inputs) {
            call.add(literal(input));
        }
        return call.toString();
    }

    /** A Number is a scalar, a String a char row, a double[] a row vector and a double[][] a matrix. */
    private static String literal(Object x) throws MWException
    {
        if (x instanceof Number) {
            return String.valueOf(((Number) x).doubleValue());
        }
        if (x instanceof String) {
            return "'" + ((String) x).replace("'", "''") + "'";
        }
        if (x instanceof double[]) {
            return Arrays.toString((double[]) x);
        }
        if (!(x instanceof double[][])) {
            throw new MWException("cannot pass " + x + " to Octave");
        }
        StringJoiner rows = new StringJoiner(";", "[", "]");
        for (double[] row : (double[][]) x) {
            rows.add(Arrays.toString(row));
        }
        return rows.toString();
    }

    /** Runs the script from a file, as the data can be large, and returns what it printed. */
    private String run(String script) throws MWException
    {
        if (disposed) {
            throw new MWException("the runtime is disposed");
        }
        try {
            File file = File.createTempFile("call", ".m");
            File errors = File.createTempFile("errors", ".txt");
            try {
                Files.writeString(file.toPath(), "addpath(" + literal(folder.getAbsolutePath()) + ");\n" + script);
                Process octave = new ProcessBuilder("octave-cli", "-q", "-f", file.getPath()).redirectError(errors).start();
                String out = new String(octave.getInputStream().readAllBytes());
                if (octave.waitFor() != 0) {
                    // Octave 7.3 prints this line on every exit, failed or not.
                    String noise = "error: ignoring const execution_exception& while preparing to exit";
                    throw new MWException(Files.readString(errors.toPath()).replace(noise, "").trim());
                }
                return out;
            } finally {
                file.delete();
                errors.delete();
            }
        } catch (IOException | InterruptedException e) {
            throw new MWException(e.toString());
        }
    }
}
