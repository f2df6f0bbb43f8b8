// Splits the rows of a CSV file whose last column is the class into 2^levels folds:
//   java -cp target/classes:stubs/target/classes example/Split.java data.csv levels
import dps.DPS;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class Split
{
    public static void main(String[] args) throws Exception
    {
        List<String> lines = Files.readAllLines(Path.of(args[0]));
        double[][] a = new double[lines.size()][];
        double[] labs = new double[lines.size()];
        for (int k = 0; k < a.length; k++) {
            // Every cell must parse as a double; a header line or a blank cell throws
            // NumberFormatException.
            double[] row = Arrays.stream(lines.get(k).split(",")).mapToDouble(Double::parseDouble).toArray();
            // The last column is split off as the label, so a row "1,2,0" gives features {1, 2}
            // and label 0.
            a[k] = Arrays.copyOf(row, row.length - 1);
            labs[k] = row[row.length - 1];
        }
        DPS dps = new DPS();
        // Requests two outputs for rows, level count and labels; args[1] levels yield 2^levels
        // folds.
        Object[] out = dps.dps(2, a, Integer.parseInt(args[1]), labs);
        for (int k = 0; k < a.length; k++) {
            // Fold numbers come back as doubles in row 0 of the first output, one column per input
            // row.
            System.out.println(lines.get(k) + " -> fold " + (int) ((double[][]) out[0])[0][k]);
        }
        System.out.println("hierarchy:");
        for (double[] level : (double[][]) out[1]) {
            System.out.println(Arrays.toString(level));
        }
        dps.dispose();
    }
}
