/*
 * Tests HumanGenomeReadInfoWithBedNipt end to end: each test builds a BAM from a SAM resource with
 * samtools, runs the program's main with command-line options, captures what it prints, and checks
 * the header and the per-bin count columns. The rows are found by file name, chromosome and start.
 * makeBam and stdout are public and static because SAMReaderStreamTest imports them. Every test
 * needs a samtools binary on the PATH.
 */
package galretro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HumanGenomeReadInfoWithBedNiptTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// sorts and indexes a SAM text of src/test/resources into a BAM file with the real samtools
	public static String makeBam(String sam, File bam) throws Exception
	{
		// samtools reads the SAM from a real file path, so the resource must sit on disk; new File
		// on a non-file URI throws.
		String in = resource(sam);
		// Sorting has to come first, because samtools index needs a coordinate-sorted BAM; a
		// non-zero exit code from either step fails the test.
		for(String []cmd: new String[][] {{"samtools", "sort", "-o", bam.getPath(), in}, {"samtools", "index", bam.getPath()}})
			assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
		return bam.getPath();
	}

	// runs a main and returns the lines it printed to System.out
	public static String[] stdout(Consumer<String[]> main, String... args)
	{
		// The old stream is saved so it can be put back in the finally block; a main that throws
		// would otherwise leave System.out pointing at the buffer for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try
		{
			main.accept(args);
		}
		finally
		{
			System.setOut(out);
		}
		// split drops trailing empty strings, so a final newline adds no line; in the first test,
		// 4 lines means one header plus three bin rows.
		return buffer.toString().split("\n");
	}

	private static String resource(String name) throws Exception
	{
		// The leading slash makes the lookup start at the classpath root, not at this class's
		// package.
		return new File(HumanGenomeReadInfoWithBedNiptTest.class.getResource("/" + name).toURI()).getPath();
	}

	// the row of the bin of a file that starts at start, from its High_Quality_Read column on
	private static String[] row(String []lines, String file, String chr, int start)
	{
		for(String line: lines)
			if(line.startsWith(file + "\t" + chr + "\t" + start + "\t"))
			{
				String []fields = line.split("\t");
				// Seven leading columns are dropped, so index 0 is the first count and, after the
				// nine counts, index 9 + k is the k-th insert-size column.
				return Arrays.copyOfRange(fields, 7, fields.length);
			}
		// AssertionError makes JUnit report a missing row as a test failure, not as an error.
		throw new AssertionError("no row " + file + " " + chr + " " + start);
	}

	// the first n counts of a row
	private static int[] counts(String []row, int n)
	{
		int []counts = new int[n];
		for(int i = 0; i < n; i ++)
			counts[i] = Integer.parseInt(row[i]);
		return counts;
	}

	@Test
	public void pairedEndCountsReadsAndInsertSizesPerBin() throws Exception
	{
		String bam = makeBam("reads.sam", tmp.newFile("s.bam"));
		String []lines = stdout(HumanGenomeReadInfoWithBedNipt::main, "-i", bam, "-b", resource("bins.bed"), "-c", "chr1,chr2");

		assertEquals(4, lines.length);
		assertTrue(lines[0].startsWith("FileName\tChromosome\tStart\tEnd\tBND_Number"));
		// With default options the insert-size columns are 50 wide, so 0-49 is index 0, 250-299 is
		// index 5, 1950-1999 is index 39 and >2000 is index 40.
		assertTrue(lines[0].endsWith("\t1950-1999\t>2000"));
		// high quality, edit distance, clip, wrong direction, wrong location, translocation, mate unmapped, mate other chromosome, low quality
		String []first = row(lines, "s.bam", "chr1", 1);
		assertArrayEquals(new int[] {9, 1, 1, 2, 2, 0, 1, 1, 2}, counts(first, 9));
		assertEquals("2", first[9 + 5]);// 250-299
		assertEquals("1", first[9 + 40]);// >2000
		String []second = row(lines, "s.bam", "chr1", 1001);
		assertArrayEquals(new int[] {1, 1, 0}, counts(second, 3));
		assertEquals("1", second[9 + 40]);
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 1, 0}, counts(row(lines, "s.bam", "chr2", 1), 9));
	}

	@Test
	public void singleEndCountsClipsAndEditDistance() throws Exception
	{
		String bam = makeBam("reads.sam", tmp.newFile("s.bam"));
		// The header below shows that -m 1000 with -n 100 gives 100-wide columns up to 900-999,
		// followed by >1000.
		String []lines = stdout(HumanGenomeReadInfoWithBedNipt::main, "-i", bam, "-b", resource("bins.bed"), "-c", "chr1,chr2", "-e", "1", "-q", "1", "-m", "1000", "-n", "100");

		assertTrue(lines[0].endsWith("\t0-99\t100-199\t200-299\t300-399\t400-499\t500-599\t600-699\t700-799\t800-899\t900-999\t>1000"));
		// Compared with the default run, the same bin gets 11 high-quality reads instead of 9, and
		// every count from wrong direction on is 0.
		assertArrayEquals(new int[] {11, 2, 1, 0, 0, 0, 0, 0, 0}, counts(row(lines, "s.bam", "chr1", 1), 9));
		assertArrayEquals(new int[] {1, 1, 0}, counts(row(lines, "s.bam", "chr1", 1001), 3));
	}

	@Test
	public void folderRunsEachBamThatMatchesTheFilter() throws Exception
	{
		// The three BAMs are identical, so only the -f pattern decides which ones are run: s*.bam
		// matches s1 and s2 but not x.
		for(String name: new String[] {"s1.bam", "s2.bam", "x.bam"})
			makeBam("reads.sam", tmp.newFile(name));
		String []lines = stdout(HumanGenomeReadInfoWithBedNipt::main, "-i", tmp.getRoot().getPath(), "-f", "s*.bam", "-b", resource("bins.bed"), "-c", "chr1,chr2", "-y", "2000");

		ArrayList<String> files = new ArrayList<String>();
		for(int i = 1; i < lines.length; i ++)
			files.add(lines[i].split("\t")[0]);
		// Rows come out grouped by file in name order, three bins each, and x.bam has none.
		assertEquals("[s1.bam, s1.bam, s1.bam, s2.bam, s2.bam, s2.bam]", files.toString());
		// with -y the far pair counts as a same-chromosome translocation, not as an insert size
		String []first = row(lines, "s2.bam", "chr1", 1);
		// Index 5 is the translocation count, which is 0 in the default run; the >2000 column
		// drops from 1 to 0.
		assertEquals("1", first[5]);
		assertEquals("0", first[9 + 40]);
	}
}
