/*
 * Unit tests for the talsarix helpers: Cigar operation totals, SAMRecordFlag bit decoding,
 * ChromosomeName normalization, equality and ordering, and BEDReader parsing, grouping and sorting
 * of a small BED file written to a temporary folder.
 */
package talsarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RulesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cigarTotalsEachOperation()
	{
		// M totals 9 + 1 = 10 and the 2D adds nothing; 16S goes to the S total.
		Cigar c = new Cigar("16S9M2D1M");
		assertEquals(10, c.getTotalM());
		assertEquals(16, c.getTotalS());
		assertEquals(0, c.getTotalH());
		c = new Cigar("5H20M1I3S");
		assertEquals(20, c.getTotalM());
		assertEquals(3, c.getTotalS());
		assertEquals(5, c.getTotalH());
		// Only M letters are summed, 9 + 2 = 11; the =, X, N and P operations add nothing to any
		// of the three totals.
		c = new Cigar("3S10=1X100N9M1P2M");
		assertEquals(11, c.getTotalM());
		assertEquals(3, c.getTotalS());
		assertEquals(0, c.getTotalH());
	}

	@Test
	public void samRecordFlagDecodesBits()
	{
		// 99 = 1 + 2 + 32 + 64: paired, proper pair, mate reverse, first read.
		SAMRecordFlag f = new SAMRecordFlag(99);
		assertTrue(f.isPaired() && f.isMappedProperPair() && f.isReverseMateStrand() && f.isFirstRead());
		assertFalse(f.isReverseStrand() || f.isSecondRead() || f.isUnmapped() || f.isUnmappedMate());
		// 147 = 1 + 2 + 16 + 128: reverse strand and second read, with no mate-reverse bit.
		f = new SAMRecordFlag(147);
		assertTrue(f.isReverseStrand() && f.isSecondRead());
		assertFalse(f.isReverseMateStrand() || f.isFirstRead());
		// 1548 = 1024 + 512 + 8 + 4, so duplicate, QC fail, unmapped and mate unmapped are set,
		// and bit 1 (paired) is clear.
		f = new SAMRecordFlag(1536 + 12);
		assertTrue(f.isDuplecate() && f.isFailQualityCheck() && f.isUnmapped() && f.isUnmappedMate());
		assertFalse(f.isPrimaryAlignment() || f.isPaired());
		// bits above 0x400 are left out
		f = new SAMRecordFlag(2048 + 16);
		assertTrue(f.isReverseStrand());
		assertFalse(f.isDuplecate() || f.isFailQualityCheck() || f.isPaired());
	}

	@Test
	public void chromosomeNamesAreStandardAndOrdered()
	{
		// A bare number gets the chr prefix, case is normalized, and MT maps to chrM.
		assertEquals("chr1", new ChromosomeName("1").getName());
		assertEquals("chrX", new ChromosomeName("chrx").getName());
		assertEquals("chrM", new ChromosomeName("MT").getName());
		assertEquals(new ChromosomeName("CHR7"), new ChromosomeName("7"));
		// equals also accepts a plain String and compares it after normalizing.
		assertTrue(new ChromosomeName("chr7").equals("7"));
		String []names = {"chrM", "X", "chr10", "Y", "2", "chr22"};
		ChromosomeName []chrs = new ChromosomeName[names.length];
		for(int i = 0; i < names.length; i ++)
			chrs[i] = new ChromosomeName(names[i]);
		Arrays.sort(chrs);
		String []sorted = new String[chrs.length];
		for(int i = 0; i < chrs.length; i ++)
			sorted[i] = chrs[i].getName();
		// Numbered chromosomes sort numerically (2 before 10), then X, Y and M come last.
		assertArrayEquals(new String[] {"chr2", "chr10", "chr22", "chrX", "chrY", "chrM"}, sorted);
	}

	@Test
	public void bedReaderSkipsHeaderGroupsByChromosomeAndSortsByStart() throws Exception
	{
		File bed = tmp.newFile("bins.bed");
		// The track, browser and column-header lines and the blank line are all skipped; "2" and
		// "chr1" are stored under normalized names.
		Files.write(bed.toPath(), "track name=bins\nbrowser position chr1:1-1000\nChr\tstart\tend\n2\t1\t100\nchr1\t5000\t6000\n\nchr1\t1\t1000\n".getBytes());
		BEDReader reader = new BEDReader(bed.getPath());
		// Three regions remain: one on chr2 and two on chr1.
		assertEquals(3, reader.getBED().size());
		assertEquals(2, reader.getBED("1").size());
		assertEquals(1, reader.getBED("chr2").size());
		// An absent chromosome gives null, not an empty list.
		assertNull(reader.getBED("chr3"));
		// Until sortBEDByStart is called, regions stay in file order, so 5000 comes first.
		assertEquals(5000, reader.getBED("chr1").get(0).getStart());
		reader.sortBEDByStart();
		assertEquals(1, reader.getBED("chr1").get(0).getStart());
		assertEquals(6000, reader.getBED("chr1").get(1).getEnd());
	}
}
