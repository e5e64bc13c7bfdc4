/*
 * Streams SAM text lines from samtools view run as a child process, or from standard input, and
 * turns each line into a SAMRecord. Constructors build the view command with an optional region,
 * first probing the file to match its chromosome naming. All constructors share one reader pair,
 * which open replaces and close releases. The main method tallies same-reference paired records
 * above a mapping-quality threshold by strand orientation, template-length sign and read number.
 * It then compares the read names of two of those groups.
 */
package talsarix;

import com.google.common.collect.Sets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

public class SAMReaderStream {
	private InputStreamReader isr;
	private BufferedReader br;
	public static void main(String[] args){
		SAMReaderStream samreader=null;
		HashMap<String,Integer> test1=new HashMap<String,Integer>();
		HashMap<String,Integer> test2=new HashMap<String,Integer>();
		// Arguments are bam, minimum MAPQ, then optionally chromosome and start and end; args[1]
		// is parsed again for every record.
		if(args.length==5){
			samreader=new SAMReaderStream("samtools",args[0],args[2],Integer.parseInt(args[3]),Integer.parseInt(args[4]));
		}else if(args.length==3){
			samreader=new SAMReaderStream("samtools",args[0],args[2]);
		}else if(args.length==2){
			samreader=new SAMReaderStream("samtools",args[0]);
		}else{
			System.err.println("Alex Sample, alex.sample@lab.example, June-20-2013\n"+
					"get read insertion size from a bam file (only R2F1 and F2R1 are selected.)\n"+
					"columns are: <read chromosome> <read start position> <insertation size>\n"+
					"input arguements:\n"+
					"1) bam mapq\n"+
					"2) bam mapq chr\n"+
					"3) bam mapq chr start end\n");
			System.exit(-1);
		}
		
		SAMRecord samrec;
		// Letter a means the read is reverse and its mate forward, and b the opposite. The first
		// digit is the sign of TLEN (1 positive, 2 negative, 0 zero). The second digit is whether
		// the read is first (1) or second (2) in its pair.
		int a01=0,a11=0,a21=0,a02=0,a12=0,a22=0,b01=0,b11=0,b21=0,b02=0,b12=0,b22=0;
		while((samrec=samreader.getSAMStreamRecord())!=null){
			if (samrec.getMAPQ() < Integer.parseInt(args[1])) continue;
			// Only records whose mate maps to the same reference ("=") are counted.
			if (samrec.getMRNM().compareTo("=")==0){
				//paired reads
				if(samrec.getFlag().isReverseStrand() && !samrec.getFlag().isReverseMateStrand()){ //read on reverse strand, mate on forward strand
					if (samrec.getTLEN() > 0) { //positive template length
						if(samrec.getFlag().isFirstRead()){
							a11++;
						}else if(samrec.getFlag().isSecondRead()){
							a12++;
						}else{
							System.err.println("what pair I am a1?");
							System.exit(-1);
						}
					} else if (samrec.getTLEN() < 0) {
						if(samrec.getFlag().isFirstRead()){
							// Names of first reads with negative TLEN in orientation a are kept so
							// they can be matched against second reads with positive TLEN in
							// orientation b.
							test1.put(samrec.getQNAME(), samrec.getPOS());
							a21++;
						}else if(samrec.getFlag().isSecondRead()){
							a22++;
						}else{
							System.err.println("what pair I am a2?");
							System.exit(-1);
						}
					} else {
						if(samrec.getFlag().isFirstRead()){
							a01++;
						}else if(samrec.getFlag().isSecondRead()){
							a02++;
						}else{
							System.err.println("what pair I am a0?");
							System.exit(-1);
						}
					}
				}else if (!samrec.getFlag().isReverseStrand() && samrec.getFlag().isReverseMateStrand()){
					if (samrec.getTLEN() > 0) { //positive template length
						if(samrec.getFlag().isFirstRead()){
							b11++;
						}else if(samrec.getFlag().isSecondRead()){
							test2.put(samrec.getQNAME(), samrec.getPOS());
							b12++;
						}else{
							System.err.println("what pair I am b1?");
							System.exit(-1);
						}
					} else if (samrec.getTLEN() < 0) {
						if(samrec.getFlag().isFirstRead()){
							b21++;
						}else if(samrec.getFlag().isSecondRead()){
							b22++;
						}else{
							System.err.println("what pair I am b2?");
							System.exit(-1);
						}
					} else {
						if(samrec.getFlag().isFirstRead()){
							b01++;
						}else if(samrec.getFlag().isSecondRead()){
							b02++;
						}else{
							System.err.println("what pair I am b0?");
							System.exit(-1);
						}
					}				
				}
			}
		}
		samreader.close();
		
		System.out.println("a01="+a01+",a02="+a02+",a11="+a11+",a12="+a12+",a21="+a21+",a22="+a22
				+",b01="+b01+",b02="+b02+",b11="+b11+",b12="+b12+",b21="+b21+",b22="+b22);
		
		// Guava's Sets.difference yields the names found in one group but not the other, once in
		// each direction.
		Set<String> difference1 = Sets.difference(test1.keySet(), test2.keySet());
		Set<String> difference2 = Sets.difference(test2.keySet(), test1.keySet());
		System.out.println("difference1#="+difference1.size()+"\tdifference2#="+difference2.size());
	}
	
	public SAMReaderStream(){
		// The command is ignored because open reads System.in whenever the file argument is
		// "/dev/stdin".
		open("cmd","/dev/stdin");
	}
	public SAMReaderStream(String Samtools,String SAMFile){
		String cmd=Samtools+" view "+SAMFile;
		open(cmd,SAMFile);
	}
	
	public SAMReaderStream(String Samtools,String SAMFile,String Chromosome){
		// Probing must happen before open, since it uses and then closes the same shared reader
		// fields.
		Chromosome=CalibrateChromosomeSyntax(Samtools,SAMFile,Chromosome);
		String cmd=Samtools+" view "+SAMFile+" "+Chromosome;
		open(cmd,SAMFile);
	}
	
	public SAMReaderStream(String Samtools,String SAMFile,String Chromosome,int start,int end){
		Chromosome=CalibrateChromosomeSyntax(Samtools,SAMFile,Chromosome);
		// Produces a region such as "chr7:100-200", or "7:100-200" after probing.
		String cmd=Samtools+" view "+SAMFile+" "+Chromosome+":"+start+"-"+end;
		open(cmd,SAMFile);
	}
	
	private String CalibrateChromosomeSyntax(String Samtools,String SAMFile,String Chromosome){
		String cmd=Samtools+" view "+SAMFile;
		System.err.println("Samtools="+Samtools);
		boolean IsSTDChromosomeName=true;
		open(cmd,SAMFile);
		try {
			String line=br.readLine();
			String[] SAMInfo=line.split("\t");
			String RNAME=SAMInfo[2];
			// A first reference name under four characters means bare names such as 1 or X, so
			// "chr7" becomes "7" and "chrM" becomes "MT".
			if(RNAME.length()<4){  //not chr1,chr2, but only 1,2, e.g., #chr=1-22,X,Y,MT
				IsSTDChromosomeName=false;
			}else{
				IsSTDChromosomeName=true;
			}	
			br.readLine();
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(IsSTDChromosomeName){
			return Chromosome;
		}else{			
			if(Chromosome.compareTo("chrM")==0){
				return "MT";
			}else{
				return Chromosome.startsWith("chr")?Chromosome.substring(3):Chromosome;
			}
		}
	}
	private void open(String cmd,String SAMFile){
		try {
			if(SAMFile.compareTo("/dev/stdin")==0){
				isr=new InputStreamReader(System.in);
				System.err.println("System.in is used.");
			}else{
				Runtime rt=Runtime.getRuntime();
				System.err.println(cmd);
				// Only the process's standard output is read, through a 1024-character buffer.
				Process proc=rt.exec(cmd);
				isr=new InputStreamReader(proc.getInputStream());
			}
			br=new BufferedReader(isr,1024);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void close(){
		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null at end of stream; a read error ends the program.
	 */
	public SAMRecord getSAMStreamRecord(){
		try {
			String line=br.readLine();
			if(line==null){
				return null;
			}else{
				return new SAMRecord(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
			return null;
		}
	}
}
