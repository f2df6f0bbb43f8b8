/*
 * Exercises the DPS component through each of its call forms, its two ways of loading the
 * function, its failures, its command-line entry point, disposal and remote export. Every test
 * makes its own instances, and the AfterEach hook disposes them all, so no runtime lasts beyond a
 * test. Two-fold expectations such as {1, 2, 2, 1} come from PAIRS, whose near rows must land in
 * different folds.
 */
package dps;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.remoting.RemoteProxy;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DPSTest
{
    /** Two near pairs, far from each other. */
    private static final double[][] PAIRS = {{0, 0}, {0, 1}, {5, 5}, {5, 6}};

    /**
     * The first output is a one-row matrix, so its row 0 holds the fold of each input row in input
     * order.
     */
    private static double[] folds(Object[] out)
    {
        return ((double[][]) out[0])[0];
    }

    /**
     * Also frees instances that tests leave undisposed, such as the two created in the loading
     * test.
     */
    @AfterEach
    void disposeAll()
    {
        DPS.disposeAllInstances();
    }

    @Test
    void splitsEveryClassEvenlyOverTheFolds() throws MWException
    {
        // Three classes of four rows each, stored in blocks of four, so the loop below can slice
        // each class as r[k..k+4).
        double[][] a = {{0, 0}, {0, 1}, {1, 0}, {1, 1}, {5, 5}, {5, 6}, {6, 5}, {6, 6}, {10, 0}, {10, 1}, {11, 0}, {11, 1}};
        double[] labs = {1, 1, 1, 1, 0, 0, 0, 0, -2, -2, -2, -2};
        Object[] out = new DPS().dps(2, a, 2, labs);
        double[] r = folds(out);
        // With two levels, the hierarchy's second row, index 1, is the final fold assignment.
        assertArrayEquals(((double[][]) out[1])[1], r);
        for (int k = 0; k < 12; k += 4) {
            double[] classFolds = Arrays.copyOfRange(r, k, k + 4);
            Arrays.sort(classFolds);
            // Two levels give 2^2 = 4 folds, so each class of four rows must put exactly one row
            // in each fold.
            assertArrayEquals(new double[] {1, 2, 3, 4}, classFolds);
        }
    }

    @Test
    void halvingRules() throws MWException
    {
        DPS dps = new DPS();
        // One level with no labels gives two folds, and each near pair must be split between them.
        double[] r = folds(dps.dps(1, PAIRS, 1));
        assertTrue(r[0] != r[1] && r[2] != r[3], "near pairs parted");
        // Class 1's odd row joins the half whose rows of its class lie farther; class 2's, the smaller half.
        r = folds(dps.dps(1, new double[][] {{0}, {1}, {2}, {10}, {11}, {12}}, 1, new double[] {1, 1, 1, 2, 2, 2}));
        assertEquals(r[0], r[2]);
        assertEquals(3, Arrays.stream(r).filter(fold -> fold == 1).count());
        // No labels: one class; no levels: 3, so each of 8 rows gets a fold of its own.
        Object[] out = dps.dps(2, new double[][] {{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}});
        assertEquals(3, ((double[][]) out[1]).length);
        r = folds(out);
        Arrays.sort(r);
        assertArrayEquals(new double[] {1, 2, 3, 4, 5, 6, 7, 8}, r);
    }

    @Test
    void callFormsAgree() throws MWException
    {
        DPS dps = new DPS();
        Object[] in = {PAIRS, 1};
        // Because in is an Object[], its elements are passed as the two inputs; the other forms
        // fill y and list in place.
        Object[] out = dps.dps(2, in);
        Object[] y = new Object[2];
        dps.dps(in, y);
        List<Object> list = Arrays.asList(new Object[2]);
        dps.dps(Arrays.asList(in), list);
        assertArrayEquals(out, y);
        assertArrayEquals(out, list.toArray());
    }

    @Test
    void loadsFromAFolderOrFromAnExtractLocation(@TempDir Path folder) throws Exception
    {
        // The folder constructor only finds the function if dps.m sits in that folder.
        Files.copy(DPS.class.getResourceAsStream("dps.m"), folder.resolve("dps.m"));
        double[] expected = {1, 2, 2, 1};
        assertArrayEquals(expected, folds(new DPS(folder.toString()).dps(1, PAIRS, 1)));
        Path extracted = folder.resolve("extracted");
        MWComponentOptions options = new MWComponentOptions(new MWCtfExtractLocation(extracted.toString()));
        assertArrayEquals(expected, folds(new DPS(options).dps(1, PAIRS, 1)));
        // Loading from the class's resources copies dps.m into the chosen extract folder.
        assertTrue(Files.exists(extracted.resolve("dps.m")));
    }

    @Test
    void failsWithoutTheFunctionOrOnTooManyOutputs(@TempDir Path empty)
    {
        // The empty folder has no dps.m, so construction fails before any call is made.
        assertThrows(MWException.class, () -> new DPS(empty.toString()));
        MWException e = assertThrows(MWException.class, () -> new DPS().dps(3, PAIRS));
        assertTrue(e.getMessage().contains("too many outputs"), e.getMessage());
    }

    @Test
    void mainPrintsTheAnswerOrTheException()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        // Captures both streams; the finally block restores them even if main throws.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            // Arguments are Octave text, a matrix literal and a level count, and the answer is
            // shown as Octave prints it.
            DPS.main(new String[] {"[0 0;0 1;5 5;5 6]", "1"});
            // Four arguments are too many; main reports the exception on stderr instead of
            // throwing.
            DPS.main(new String[] {"1", "2", "3", "4"});
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        assertTrue(out.toString().contains("1   2   2   1"), out.toString());
        assertTrue(err.toString().contains("MWException") && err.toString().contains("too many inputs"), err.toString());
    }

    @Test
    void disposeAllInstancesFreesEveryInstance() throws MWException
    {
        DPS first = new DPS();
        DPS second = new DPS();
        DPS.disposeAllInstances();
        assertThrows(MWException.class, () -> first.dps(1, PAIRS));
        assertThrows(MWException.class, () -> second.dps(1, PAIRS));
    }

    @Test
    void remoteCallsRunTheInstanceUntilDisposed() throws Exception
    {
        // Makes the exported stub point at localhost so the call below connects locally.
        System.setProperty("java.rmi.server.hostname", "localhost");
        DPSRemote remote = RemoteProxy.export(new DPS(), DPSRemote.class);
        assertArrayEquals(new double[] {1, 2, 2, 1}, folds(remote.dps(2, PAIRS, 1)));
        remote.dispose();
        // After dispose, the instance's MWException comes back wrapped in a RemoteException.
        assertThrows(RemoteException.class, () -> remote.dps(1, PAIRS, 1));
    }
}
