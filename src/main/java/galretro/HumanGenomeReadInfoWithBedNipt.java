/*
 * Reports, for each BAM file and each BED bin on the listed chromosomes, counts of reads grouped
 * by mapping quality and mate placement, plus an insert-size histogram, as tab-separated rows on
 * standard output. main parses options into static fields through setParameters, turns the input
 * into a list of BAM paths, and the constructor then runs the passes. For paired-end input, a
 * first pass streams every chosen chromosome of each file through SAMReaderStream and stores a
 * median insert size per file in MedianHash. A second pass streams the reads again and walks them
 * through the bins with countReadInBin, which keeps running tallies in a UserInfo attached to each
 * bin. Reads within a chromosome must arrive in ascending position order.
 */
package galretro;

import talsarix.BEDReader;
import talsarix.BEDRecord;
import talsarix.MemoryInfo;
import talsarix.SAMReaderStream;
import talsarix.SAMRecord;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Switch;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HumanGenomeReadInfoWithBedNipt
{
	/**
	 * Command handed to SAMReaderStream for reading each BAM file, set from the -s option.
	 */
	private static String Samtools;
	private static String BAMDir;
	private static int MappingQuality;
	/**
	 * Shell glob appended to BAMDir when it is a directory, so the default '*.bam' selects every
	 * BAM file there.
	 */
	private static String Filter;
	private static String BED;
	private static int MaxInsertionSize;
	private static int BinSize;
	/**
	 * Number of insertion-size columns, computed as MaxInsertionSize / BinSize with integer
	 * division; each tally array holds one more slot for capped sizes.
	 */
	private static int BinNumber;
	private static String ChromosomeList;
	private static int ReadLength;
	private static int MaxCNVLength; // negative value ignores this category.
	private static boolean isSingleEnd;
	private static boolean Debug = false;
	/**
	 * Cleared after the first out-of-order read message unless Debug is on, so by default only one
	 * such message is printed.
	 */
	private static boolean IsFirstError = true;
	/**
	 * Median insert size of opposite-strand same-chromosome pairs, keyed by the BAM path as given;
	 * filled only for paired-end input.
	 */
	private static HashMap<String, Integer> MedianHash;
	
	/**
	 * Per-bin tallies stored as the user object of a BEDRecord. Each one is created on the first
	 * read that falls in its bin, so a bin that sees no reads keeps a null user object and prints
	 * zeros.
	 */
	private class UserInfo
	{
		int HighQualityReadCount;
		int EditDistanceCount;
		int ClipCount;
		int MateWrongDirection;
		int MateWrongLocation;
		int SameChrTranslocation;
		int MateNoMap;
		int MateOtherChrMap;
		int LowQualityReadCount;
		/**
		 * Indexed by insert size / BinSize, with the last slot, index BinNumber, for sizes at or
		 * above MaxInsertionSize.
		 */
		int[] InsertionSizeCount;
		int BNDCount;
		int SNPCount;
		int CNVDelCount;
		int CNVDupCount;
	}
	
	/**
	 * Parses the command line with JSAP into the static fields; every option has a default. Help,
	 * or a failed parse, prints usage to standard error and exits with status 3. Any exception is
	 * only printed, so fields not yet assigned keep their previous values.
	 */
	public static void setParameters(String []args)
	{
		JSAP jsap = new JSAP();
		
		try 
		{
			jsap.registerParameter(new Switch( "help", 'h', "help", "Print help message" ));
			FlaggedOption opt1 = new FlaggedOption("a bam directory or a bam file").setStringParser(JSAP.STRING_PARSER).setDefault("/data2/external_data/project_owner/s117291.sequenome_analysis/Sequenome_Sep_2014_novoalign_bam/flow_cell1_RDFC011340/RDSR126309_CGGCATTA_L001_R1_001.bam").setRequired(true).setShortFlag('i').setLongFlag(JSAP.NO_LONGFLAG);
			opt1.setHelp("set a bam directory or a sorted bam file.");
			jsap.registerParameter(opt1);
			FlaggedOption opt2 = new FlaggedOption("BED file").setStringParser(JSAP.STRING_PARSER).setDefault("/data2/bsi/RandD/s115463.Galretro/analyst/reference/summary_bin_info_Sep30_2014.txt").setRequired(true).setShortFlag('b').setLongFlag(JSAP.NO_LONGFLAG);
			opt2.setHelp("set a BED file.");
			jsap.registerParameter(opt2);
			FlaggedOption opt3 = new FlaggedOption("mapping quality").setStringParser(JSAP.INTEGER_PARSER).setRequired(true).setDefault("20").setShortFlag('q').setLongFlag(JSAP.NO_LONGFLAG);
			opt3.setHelp("set read mapping quality.");
			jsap.registerParameter(opt3);
			FlaggedOption opt4 = new FlaggedOption("filter").setStringParser(JSAP.STRING_PARSER).setDefault("*.bam").setRequired(true).setShortFlag('f').setLongFlag(JSAP.NO_LONGFLAG);
			opt4.setHelp("set bam file filter.");
			jsap.registerParameter(opt4);
			FlaggedOption opt5 = new FlaggedOption("chromosome list separated by comma").setStringParser(JSAP.STRING_PARSER).setRequired(true).setDefault("chr1,chr2,chr3,chr4,chr5,chr6,chr7,chr8,chr9,chr10,chr11,chr12,chr13,chr14,chr15,chr16,chr17,chr18,chr19,chr20,chr21,chr22,chrX,chrY,chrM").setShortFlag('c').setLongFlag(JSAP.NO_LONGFLAG);
			opt5.setHelp("set chromosomes to be processed.");
			jsap.registerParameter(opt5);
			FlaggedOption opt6 = new FlaggedOption("insertion bin size used").setStringParser(JSAP.INTEGER_PARSER).setRequired(true).setDefault("50").setShortFlag('n').setLongFlag(JSAP.NO_LONGFLAG);
			opt6.setHelp("set an insertion bin size used for read frequency histogram.");
			jsap.registerParameter(opt6);
			FlaggedOption opt7 = new FlaggedOption("maximum insertion size allowed").setStringParser(JSAP.INTEGER_PARSER).setRequired(true).setDefault("2000").setShortFlag('m').setLongFlag(JSAP.NO_LONGFLAG);
			opt7.setHelp("set a maximum insertion size allowed.");
			jsap.registerParameter(opt7);
			FlaggedOption opt12 = new FlaggedOption("read length").setStringParser(JSAP.INTEGER_PARSER).setRequired(true).setDefault("50").setShortFlag('l').setLongFlag(JSAP.NO_LONGFLAG);
			opt12.setHelp("set read length.");
			jsap.registerParameter(opt12);
			FlaggedOption opt13 = new FlaggedOption("single or paired end").setStringParser(JSAP.INTEGER_PARSER).setRequired(true).setDefault("2").setShortFlag('e').setLongFlag(JSAP.NO_LONGFLAG);
			opt13.setHelp("set 1 (single) or 2 (paired) end.");
			jsap.registerParameter(opt13);
			FlaggedOption opt14 = new FlaggedOption("maximum CNV length").setStringParser(JSAP.INTEGER_PARSER).setRequired(true).setDefault("-1").setShortFlag('y').setLongFlag(JSAP.NO_LONGFLAG);
			opt14.setHelp("set maximum CNV length for deletion/inversion/CNV repeats.");
			jsap.registerParameter(opt14);
			FlaggedOption opt15 = new FlaggedOption("samtools with path").setStringParser(JSAP.STRING_PARSER).setRequired(true).setDefault("samtools").setShortFlag('s').setLongFlag(JSAP.NO_LONGFLAG);
			opt15.setHelp("set samtools with absolute path.");
			jsap.registerParameter(opt15);
			FlaggedOption opt16 = new FlaggedOption("debug mode").setStringParser(JSAP.BOOLEAN_PARSER).setRequired(false).setDefault("false").setShortFlag('x').setLongFlag("Debug");
			opt16.setHelp("set debug mode true/false.");
			jsap.registerParameter(opt16);
			
			
			JSAPResult config = jsap.parse( args );

	        // check whether the command line was valid, and if it wasn't, display usage information and exit.
			boolean isPrintHelp = config.getBoolean( "help" );
			// Help is tested before parse success, so -h prints usage and exits even if another
			// value is malformed.
			if (isPrintHelp)
			{
				System.out.println("get read coverage and insertion size distribution within a bed file.");
			    System.err.println(jsap.getHelp());
			    System.err.println( "Usage: input check " + jsap.getUsage());
			    System.exit(3);
				
			}
			if (!config.success()) 
			{
				System.err.println();
				System.err.println("Usage: input check " + jsap.getUsage());
				System.err.println();  	
				for ( Iterator errs = config.getErrorMessageIterator(); errs.hasNext();)
				{
					System.err.println("Error: " + errs.next());
				}
				System.exit(3);
			}
			
			BAMDir = config.getString("a bam directory or a bam file");
			MappingQuality = config.getInt("mapping quality");
			BED = config.getString("BED file");
			Filter = config.getString("filter");
			ChromosomeList = config.getString("chromosome list separated by comma");
			BinSize = config.getInt("insertion bin size used");
			MaxInsertionSize = config.getInt("maximum insertion size allowed");
			// For example, 2000 / 50 gives 40 columns and any remainder is dropped; a bin size of
			// zero throws here and ends up in the catch below.
			BinNumber = MaxInsertionSize / BinSize;
			ReadLength = config.getInt("read length");
			MaxCNVLength = config.getInt("maximum CNV length");
			Samtools = config.getString("samtools with path");
			// Any value other than 1 is treated as paired-end, including out-of-range numbers.
			if (config.getInt("single or paired end") == 1)
				isSingleEnd = true;
			else
				isSingleEnd = false;
			Debug = config.getBoolean("debug mode");
			
			System.err.println("Input parameters are listed below:");
			System.err.println("A BAM file or directory: " + BAMDir);
			System.err.println("Mapping quality: " + MappingQuality);
			System.err.println("BED file: " + BED);
			System.err.println("File filter: " + Filter);	
			System.err.println("Chromosome list: " + ChromosomeList);
			System.err.println("Bin size for insertion size: " + BinSize);
			System.err.println("Maximum insertation size for bin: " + MaxInsertionSize);
			System.err.println("Number of bin for insertion size: " + BinNumber);
			System.err.println("Read length: " + ReadLength);
			System.err.println("Debug=" + Debug);
			System.err.println();
			System.err.println("Samtools=" + Samtools);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses options, resolves the input files, runs both passes through the constructor, then
	 * reports memory use.
	 */
	public static void main(String[] args)
	{
		//Get parameters
		setParameters(args);
		
		//Get SAM file list
		ArrayList<String> SAMFileNames = new ArrayList<String>();
		// A plain file is used as is; anything else is treated as a directory and listed.
		if(new File(BAMDir).isFile())
		{
			SAMFileNames.add(BAMDir);
		}
		else
		{
			// Runs through sh so the shell expands the glob in Filter, and each stdout line of ls
			// becomes one path, echoed to standard error. An unmatched pattern gives no lines, so
			// only the header row is printed.
			String []cmd = {"sh", "-c", "ls " + BAMDir + File.separatorChar + Filter};
			try 
			{
				Runtime rt = Runtime.getRuntime();
				Process proc = rt.exec(cmd);
				BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);
			    String line = null;
			    while((line = br.readLine()) != null) 
			    {
			    	System.err.println(line);
			    	SAMFileNames.add(line);
			    }
			    br.close();
			    proc.getInputStream().close();
			    proc.getErrorStream().close();
			    proc.getOutputStream().close();
			    proc.destroy();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// In the second pass, a chromosome with no records in the BED file is skipped.
		String []Chromosome = ChromosomeList.split(",");
		new HumanGenomeReadInfoWithBedNipt(SAMFileNames.toArray(new String[SAMFileNames.size()]), MappingQuality, Chromosome, BED);
		new MemoryInfo(Runtime.getRuntime());
	}
	
	/**
	 * The median pass must finish before the counting pass; each pass reads every BAM file once
	 * per chromosome.
	 */
	public HumanGenomeReadInfoWithBedNipt(String [] SAMFileNames, int MappingQuality, String [] Chromosome, String BED)
	{
		if(!isSingleEnd)
			firstReadSAM(SAMFileNames, MappingQuality, Chromosome);
		secondReadSAM(SAMFileNames, MappingQuality, Chromosome, BED);
	}
	
	/**
	 * Builds a histogram indexed directly by insert size, from 0 to MaxInsertionSize. A read is
	 * counted only if it passes MAPQ, has its mate on the same chromosome, lies within
	 * MaxCNVLength of the mate when that limit is non-negative, and sits on the opposite strand to
	 * its mate. Each counted read adds |TLEN|, and sizes above the maximum pile into the last
	 * slot.
	 */
	private void firstReadSAM(String [] SAMFileNames, int MappingQuality, String [] Chromosome)
	{
		MedianHash = new HashMap<String, Integer>();
		for(int i = 0; i < SAMFileNames.length; i ++)
		{
			// One histogram per file, summed over all chromosomes, so the median is per file
			// rather than per chromosome.
			int [] bins = new int[MaxInsertionSize + 1];
			for(String chr: Chromosome)
			{
				SAMReaderStream samreader = new SAMReaderStream(Samtools, SAMFileNames[i], chr);
				SAMRecord samrec = null;
				while((samrec = samreader.getSAMStreamRecord()) != null)
				{
					if(samrec.getMAPQ() < MappingQuality)
						continue;
					if(samrec.getMRNM().compareTo("=") != 0)
						continue;
					// Example with MaxCNVLength 100000: a read at 1000 whose mate is at 150000 is
					// skipped.
					if(MaxCNVLength >= 0 && Math.abs(samrec.getPOS() - samrec.getMPOS()) >= MaxCNVLength)
						continue;
					
					// Pairs with both reads on the same strand are left out of the median.
					if(samrec.getFlag().isReverseStrand() && !samrec.getFlag().isReverseMateStrand())
					{
						int insertsize = Math.abs(samrec.getTLEN());
						if(insertsize > MaxInsertionSize)
							insertsize = MaxInsertionSize;
						
						bins[insertsize] ++;
					}
					else if(!samrec.getFlag().isReverseStrand() && samrec.getFlag().isReverseMateStrand())
					{
						int insertsize = Math.abs(samrec.getTLEN());
						if(insertsize > MaxInsertionSize)
							insertsize = MaxInsertionSize;
						
						bins[insertsize] ++;
					}
				}
				samreader.close();
			}
			MedianHash.put(SAMFileNames[i], findMedian(bins));
		}
	}
	
	/**
	 * Returns the first index where the running sum reaches half the total. Example: counts
	 * [0,2,1,3] have a total of 6 and running sums 0, 2, 3; 3/6 = 0.5, so index 2 is returned. An
	 * all-zero histogram gives 0/0, which is NaN and never passes the test, so the program exits
	 * with -1.
	 */
	private int findMedian(int []HistogramArray)
	{
		int total = 0;
		int half =0;
		for(int i = 0; i < HistogramArray.length; i ++)
			total += HistogramArray[i];
		for(int i = 0; i < HistogramArray.length; i ++)
		{
			half += HistogramArray[i];
			if(half * 1.0F /total  >= 0.5f)
				return i;
		}
		System.err.println("Could not find a median value in findMedian(int []), HistogramArraySize=" + HistogramArray.length + ", total=" + total);
		System.err.println("check if bam file sorted, indexed or single-end reads.");
		System.exit(-1);
		return -1;
	}
	
	/**
	 * Prints one header, then for each file and chromosome streams the reads through
	 * countReadInBin to fill the bin tallies. It then prints one row per BED bin of that
	 * chromosome, with zeros for bins that saw no read.
	 */
	private void secondReadSAM(String [] SAMFileNames, int MappingQuality, String [] Chromosome, String BED)
	{
		String BinString = "";
		// Example with BinSize 50 and BinNumber 40: columns 0-49, 50-99 and so on up to 1950-1999,
		// followed by the >MaxInsertionSize column, which matches the BinNumber + 1 slots of each
		// row.
		for(int i = 0; i < BinNumber; i ++)
			BinString += "\t" + i*BinSize + "-" + ((i+1)*BinSize-1);
		
		System.out.println("FileName\tChromosome\tStart\tEnd"
				+ "\tBND_Number\tNonDB_SNP_Number\tCNV_Number(del:dup)"
				+ "\tHigh_Quality_Read\tNormal_Pair_EditDistance_Count\tNormal_Pair_Softclip"
				+ "\tMate_Wrong_Direction\tMate_Wrong_Location\tSame_Chr_Translocation"
				+ "\tMate_No_Map\tMate_Map_Other_Chr\tLow_Quality_Read"
				+ BinString + "\t>" + MaxInsertionSize);
		for(int i = 0; i < SAMFileNames.length; i ++)
		{
			// Reloaded for each file so the UserInfo tallies attached to bins start empty for
			// every BAM file.
			BEDReader bedreader = new BEDReader(BED);//load bin information
			String filepathname = SAMFileNames[i];
			// Keeps only the part after the last slash for the FileName column.
			String filename = filepathname.substring(filepathname.lastIndexOf("/") + 1);
			for(String chr: Chromosome)
			{
				System.gc();
				ArrayList<BEDRecord> bedrecordchr = bedreader.getBED(chr);
				if(bedrecordchr == null)
				{
					continue;
				}
				Iterator<BEDRecord> itr = bedrecordchr.iterator();
				BEDRecord currentbin = null;
				if(itr.hasNext())
					currentbin = itr.next();
				else
					System.err.println("itr has no next, BED file may be empty!");
				
				SAMReaderStream samreader = new SAMReaderStream(Samtools, SAMFileNames[i], chr);
				SAMRecord samrec = null;
				while((samrec = samreader.getSAMStreamRecord()) != null)
				{
					// A null return means the read lies past the last bin; since reads are
					// position-sorted, no later read can land in a bin, so reading this chromosome
					// stops.
					currentbin = countReadInBin(samrec, MappingQuality, currentbin, itr, filepathname);
					if(currentbin == null)
						break;
				}
				samreader.close();
				
				// Iterates every bin of the chromosome again, including bins passed over while
				// streaming, so each bin yields one row.
				for(BEDRecord bedrecord: bedreader.getBED(chr))
				{
					int highqualityreadcount = 0;
					int bndcount = 0;
					int snpcount = 0;
					int cnvdelcount = 0;
					int cnvdupcount = 0;
					int softclipcount = 0;
					int editdistancecount = 0;
					int matewrongdirection = 0;
					int matewronglocation = 0;
					int samechrtranslocation = 0;
					int matenomap = 0;
					int mateotherchrmap = 0;
					int lowqualityreadcount =0;
					// Zero row used when no read reached the bin; it has the same length as a
					// tally array, so the column count stays fixed.
					int []insertionsizecount = new int[BinNumber+1];
					if(bedrecord.getUserInfo() != null)
					{
						highqualityreadcount = ((UserInfo)bedrecord.getUserInfo()).HighQualityReadCount;
						editdistancecount = ((UserInfo)bedrecord.getUserInfo()).EditDistanceCount;
						softclipcount = ((UserInfo)bedrecord.getUserInfo()).ClipCount;
						matewrongdirection = ((UserInfo)bedrecord.getUserInfo()).MateWrongDirection;
						matewronglocation = ((UserInfo)bedrecord.getUserInfo()).MateWrongLocation;
						samechrtranslocation = ((UserInfo)bedrecord.getUserInfo()).SameChrTranslocation;
						matenomap = ((UserInfo)bedrecord.getUserInfo()).MateNoMap;
						mateotherchrmap = ((UserInfo)bedrecord.getUserInfo()).MateOtherChrMap;
						lowqualityreadcount = ((UserInfo)bedrecord.getUserInfo()).LowQualityReadCount;
						bndcount = ((UserInfo)bedrecord.getUserInfo()).BNDCount;
						snpcount = ((UserInfo)bedrecord.getUserInfo()).SNPCount;
						cnvdelcount = ((UserInfo)bedrecord.getUserInfo()).CNVDelCount;
						cnvdupcount = ((UserInfo)bedrecord.getUserInfo()).CNVDupCount;
						insertionsizecount = ((UserInfo)bedrecord.getUserInfo()).InsertionSizeCount;
					}
					System.out.print(filename + "\t" + bedrecord.getChrName().getName() + "\t" + bedrecord.getStart() + "\t" + bedrecord.getEnd() + "\t" + bndcount + "\t" + snpcount + "\t"+ cnvdelcount + ":" + cnvdupcount + "" +
							"\t" + highqualityreadcount + "\t" + editdistancecount + "\t" + softclipcount + "\t" + matewrongdirection + "\t" + matewronglocation + "\t" + samechrtranslocation +
							"\t" + matenomap + "\t" + mateotherchrmap + "\t" + lowqualityreadcount);
					for(int count: insertionsizecount)
						System.out.print("\t" + count);
					System.out.println();
				}
			}
		}
	}
	
	/**
	 * Fresh tallies for a bin seen for the first time; all counters start at zero.
	 */
	private UserInfo initiateUserInfo(BEDRecord currentbin)
	{
		UserInfo userinfo = new UserInfo();
		userinfo.InsertionSizeCount = new int[BinNumber + 1];//1 for MaxInsertionSize as an artificial infinite.
		return userinfo;
	}
	
	/**
	 * Moves currentbin forward through the iterator until the read position falls inside it, then
	 * classifies the read into that bin's UserInfo. It returns the bin, which the caller passes
	 * back with the next read. Because the iterator only moves forward, bins and reads must both
	 * be sorted by position within one chromosome. Returns null once the read lies beyond the last
	 * bin.
	 */
	private BEDRecord countReadInBin(SAMRecord samrec, int MappingQuality, BEDRecord currentbin, Iterator<BEDRecord> itr, String filepathname)
	{
		int i = 0;
		for(; i < 249250621; i ++)// guard against endless bin advancing
		{
			// Inclusive on both ends: with a bin of 1000-1999, positions 1000 and 1999 both fall
			// inside.
			if(samrec.getPOS() >= currentbin.getStart() && samrec.getPOS() <= currentbin.getEnd())
				break;
			// Not past the end but not inside means the read lies before the bin start; it is
			// reported and returned uncounted, and the bin is not advanced.
			if(samrec.getPOS() <= currentbin.getEnd())
			{
				if(IsFirstError)
				{
					System.err.print("bam record position less than current bed start position indicating non-consecutive bins or incorrect BED format: ");
					System.err.println("readchr=" + samrec.getRNAME() + " readpos=" + samrec.getPOS() + " binchr=" + currentbin.getChrName().getName() + " binstart=" + currentbin.getStart() + " binend=" + currentbin.getEnd());
					if(!Debug)
					{
						System.err.println("there are more, please use option '-x true' to show all.");
						IsFirstError = false;
					}
				}
				return currentbin;
			}
			// The read lies past this bin, so the next bin is tried.
			if(itr.hasNext())
				currentbin = itr.next();
			else
				return null;
		}
		// Reached only when the loop cap runs out before the read matches a bin.
		if(i >= 249250621)
		{
			System.err.println("Error: run out of loops:" + i);
			System.exit(-1);
			return null;
		}
		
		UserInfo userinfo = null;
		if(currentbin.getUserInfo() == null)
			userinfo = initiateUserInfo(currentbin);
		else
			userinfo = (UserInfo)currentbin.getUserInfo();
		// Reads below the MAPQ threshold raise only LowQualityReadCount; every other category is
		// for high-quality reads.
		if(samrec.getMAPQ() >= MappingQuality)
		{
			userinfo.HighQualityReadCount ++;
			if(isSingleEnd)
			{
				// A clipped read counts as clipped even if it also has edits, so each read adds to
				// at most one of these two counters; the same holds in the paired branches.
				if(samrec.hasClip())
					userinfo.ClipCount ++;
				else if(samrec.getEditDistance() > 0)
					userinfo.EditDistanceCount ++;
			}
			else
			{
				// The mate is on the same chromosome, marked '=' in the mate reference field.
				if(samrec.getMRNM().compareTo("=") == 0)
				{
					// Distant mates go to SameChrTranslocation before any orientation check.
					if(MaxCNVLength >= 0 && Math.abs(samrec.getPOS() - samrec.getMPOS()) >= MaxCNVLength) // this was not eliminated previously.
					{
						userinfo.SameChrTranslocation ++;
					}
					else if(samrec.getFlag().isReverseStrand() && !samrec.getFlag().isReverseMateStrand())
					{
						// The read is reverse with a forward mate, so a normal pair has negative
						// TLEN with this read on the right; positive TLEN counts as wrong
						// location.
						if(samrec.getTLEN() > 0)
						{
							if(samrec.getFlag().isFirstRead())
								userinfo.MateWrongLocation ++;
							else if(samrec.getFlag().isSecondRead())
								userinfo.MateWrongLocation ++;
							else
							{
								// A paired read flagged as neither first nor second stops the
								// program; the same holds in every orientation branch below.
								System.err.println("what pair I am a1?");
								System.exit(-1);
							}
						}
						else if(samrec.getTLEN() < 0)
						{
							if(samrec.getFlag().isFirstRead())
							{
								// An insert of at least ReadLength counts as a normal pair.
								// Example with ReadLength 50 and BinSize 50: TLEN -350 goes to
								// slot 350/50 = 7, the 350-399 column, while TLEN -30 counts as
								// wrong location.
								if(samrec.getTLEN() <= -ReadLength)
								{
									int insertionsize = Math.abs(samrec.getTLEN());
									// The cap sends every long insert to slot MaxInsertionSize /
									// BinSize, which equals BinNumber, the last slot.
									if(insertionsize >= MaxInsertionSize)
										insertionsize = MaxInsertionSize;

									userinfo.InsertionSizeCount[insertionsize / BinSize] ++;
									if(samrec.hasClip())
										userinfo.ClipCount ++;
									else if(samrec.getEditDistance() > 0)
										userinfo.EditDistanceCount ++;
								}
								else
									userinfo.MateWrongLocation ++;
							}
							else if(samrec.getFlag().isSecondRead())
							{
								if(samrec.getTLEN() <= -ReadLength)
								{
									int insertionsize = Math.abs(samrec.getTLEN());
									if(insertionsize >= MaxInsertionSize)
										insertionsize = MaxInsertionSize;

									userinfo.InsertionSizeCount[insertionsize / BinSize] ++;
									if(samrec.hasClip())
										userinfo.ClipCount ++;
									else if(samrec.getEditDistance() > 0)
										userinfo.EditDistanceCount ++;
								}
								else
									userinfo.MateWrongLocation ++;
							}
							else
							{
								System.err.println("what pair I am a2?");
								System.exit(-1);
							}
						}
						else
						{
							// A TLEN of zero counts as wrong location.
							if(samrec.getFlag().isFirstRead())
								userinfo.MateWrongLocation ++;
							else if(samrec.getFlag().isSecondRead())
								userinfo.MateWrongLocation ++;
							else
							{
								System.err.println("what pair I am a0?");
								System.exit(-1);
							}
						}
					}
					else if(!samrec.getFlag().isReverseStrand() && samrec.getFlag().isReverseMateStrand())
					{
						// The read is forward with a reverse mate, so a normal pair has this read
						// leftmost with positive TLEN of at least ReadLength.
						if(samrec.getTLEN() > 0)
						{
							if(samrec.getFlag().isFirstRead())
							{
								if(samrec.getTLEN() >= ReadLength)
								{
									int insertionsize = Math.abs(samrec.getTLEN());
									if(insertionsize >= MaxInsertionSize)
										insertionsize = MaxInsertionSize;

									userinfo.InsertionSizeCount[insertionsize / BinSize] ++;
									if(samrec.hasClip())
										userinfo.ClipCount ++;
									else if(samrec.getEditDistance() > 0)
										userinfo.EditDistanceCount ++;
								}
								else
									userinfo.MateWrongLocation ++;
							}
							else if(samrec.getFlag().isSecondRead())
							{
								if(samrec.getTLEN() >= ReadLength)
								{
									int insertionsize = Math.abs(samrec.getTLEN());
									if(insertionsize >= MaxInsertionSize)
										insertionsize = MaxInsertionSize;

									userinfo.InsertionSizeCount[insertionsize / BinSize] ++;
									if(samrec.hasClip())
										userinfo.ClipCount ++;
									else if(samrec.getEditDistance() > 0)
										userinfo.EditDistanceCount ++;
								}
								else
									userinfo.MateWrongLocation ++;
							}
							else//unpaired
							{
								System.err.println("what pair I am b1?");
								System.exit(-1);
							}
						}
						else if(samrec.getTLEN() < 0)
						{
							// Negative TLEN puts the forward read to the right of its reverse
							// mate, which counts as wrong location.
							if(samrec.getFlag().isFirstRead())
								userinfo.MateWrongLocation ++;
							else if(samrec.getFlag().isSecondRead())
								userinfo.MateWrongLocation ++;
							else
							{
								System.err.println("what pair I am b2?");
								System.exit(-1);
							}
						}
						else
						{
							if(samrec.getFlag().isFirstRead())
								userinfo.MateWrongLocation ++;
							else if(samrec.getFlag().isSecondRead())
								userinfo.MateWrongLocation ++;
							else
							{
								System.err.println("what pair I am b0?");
								System.exit(-1);
							}
						}
					}
					else
						userinfo.MateWrongDirection ++;
				}
				else if(samrec.getMRNM().compareTo("*") == 0)
				{
					// A mate reference of '*' means the mate has no mapped reference.
					userinfo.MateNoMap ++;
				}
				else
				{
					// Any other mate reference name counts as a different chromosome.
					userinfo.MateOtherChrMap ++;
				}
			}
			// Stores the tallies back so a freshly created UserInfo stays attached to the bin for
			// later reads and for printing.
			currentbin.setUserInfo(userinfo);
		}
		else
		{
			userinfo.LowQualityReadCount ++;
			currentbin.setUserInfo(userinfo);
		}
		return currentbin;
	}
}
