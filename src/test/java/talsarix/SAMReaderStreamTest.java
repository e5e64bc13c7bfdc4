/*
 * Runs SAMReaderStream's main on a BAM whose reads carry no chr prefix, with the arguments BAM,
 * "20" and a chromosome, and compares the printed orientation counts.
 */
package talsarix;

import static galretro.HumanGenomeReadInfoWithBedNiptTest.makeBam;
import static galretro.HumanGenomeReadInfoWithBedNiptTest.stdout;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SAMReaderStreamTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void countsOrientationsOfOneChromosomeInABamWithoutChrNames() throws Exception
	{
		String bam = makeBam("nochr.sam", tmp.newFile("n.bam"));
		String []counts = {
				"a01=0,a02=0,a11=0,a12=0,a21=1,a22=1,b01=0,b02=0,b11=1,b12=1,b21=0,b22=0",
				"difference1#=0\tdifference2#=0"};
		assertArrayEquals(counts, stdout(SAMReaderStream::main, bam, "20", "chr1"));
		// Passing the chromosome as "1" must print exactly the same lines as passing "chr1".
		assertArrayEquals(counts, stdout(SAMReaderStream::main, bam, "20", "1"));
	}
}
