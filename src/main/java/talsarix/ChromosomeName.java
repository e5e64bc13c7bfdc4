/*
 * Normalizes chromosome labels to a "chr" prefix plus an upper-case suffix, and uses that form for
 * equality, hashing and ordering. The order follows a numeric index: 1–22, then X, Y and M as
 * 23–25, with GL000 contigs indexed by their contig number. Equality and comparison accept either
 * another ChromosomeName or a raw String, which is normalized first.
 */
package talsarix;

import java.util.ArrayList;
import java.util.Arrays;

public class ChromosomeName implements Comparable{
	private String OriginalName; 
	private String StandardName;
	private static ArrayList<String> StandardNameList=new ArrayList<String>(Arrays.asList(
			"chr1","chr2","chr3","chr4",
			"chr5","chr6","chr7","chr8",
			"chr9","chr10","chr11","chr12",
			"chr13","chr14","chr15","chr16",
			"chr17","chr18","chr19","chr20",
			"chr21","chr22","chrX","chrY",
			"chrM"
	));
	
	public ChromosomeName(String chr) {
		OriginalName=chr;
		String chrstr;
		String indexstr=OriginalName;
		// Only names longer than three characters lose a leading "chr", so "chrx" becomes "chrX",
		// "7" becomes "chr7", and a bare "chr" becomes "chrCHR".
		if(OriginalName.length()>"chr".length()){
			chrstr=OriginalName.substring(0,3);
			if(chrstr.compareToIgnoreCase("chr")==0){
				indexstr=OriginalName.substring(3);
			}
		}
		StandardName="chr"+indexstr.toUpperCase();
		// Catches both "MT" and "chrMT", which both reach this point as "chrMT".
		if(StandardName.compareTo("chrMT")==0){
			StandardName="chrM";
		}
	}	
	
	public String getName(){
		return StandardName;
	}
	
	public String getOriginalName(){
		return OriginalName;
	}
	
	public boolean equals(Object obj){
		if(obj instanceof String){
			if(StandardName.compareTo(new ChromosomeName((String)obj).getName())==0){
				return true;
			}else{
				return false;
			}
		}else if(obj instanceof ChromosomeName){
			if(StandardName.compareTo(((ChromosomeName)obj).getName())==0){
				//chromosome name is not case sensitive
				return true;
			}else{
				return false;
			}
		}else{
			// Any type other than String or ChromosomeName is reported and treated as unequal.
			System.err.println("warning! check chromosome name.");
			return false;
		}
	}
	/**
	 * Hashes the normalized name, matching equals, so map keys built from different spellings of
	 * one chromosome find each other.
	 */
	public int hashCode(){
		return StandardName.hashCode();
	}
	
	public int compareTo(Object obj){
		String anotherstdname=null;
		if(obj instanceof String){
			anotherstdname=new ChromosomeName((String)obj).getName();
		}else if(obj instanceof ChromosomeName){
			anotherstdname=((ChromosomeName)obj).getName();
		}else{
			// For other types anotherstdname stays null, and this name then sorts after it.
			System.err.println(obj.getClass().getName());
		}
		if(StandardName==null && anotherstdname==null){
			return 0;
		}else if(StandardName==null){
			return -1;
		}else if(anotherstdname==null){
			return 1;
		}else{
			// Two different names with the same index compare as 0.
			if(getChromosomeIndex(StandardName)>getChromosomeIndex(anotherstdname)){
				return 1;
			}else if(getChromosomeIndex(StandardName)< getChromosomeIndex(anotherstdname)){
				return -1;
			}else{
				return 0;
			}
		}
	}
	
	public static int getChromosomeIndex(String stdChr){
		//Using 1-22, X, Y,M as standard chromosome name
		if(!StandardNameList.contains(stdChr) && stdChr.indexOf("chrGL000")!=0 && stdChr.indexOf("_GL000")<0){
			System.err.println(stdChr+" is not a standard chromosome name.");
			System.exit(-1);
		}
		String indexstr=stdChr.substring(3);
		if(indexstr.compareTo("X")==0){
			return 23;
		}else if(indexstr.compareTo("Y")==0){
			return 24;
		}else if(indexstr.compareTo("M")==0){
			return 25;
		}
		else if(indexstr.indexOf("GL000")==0){
			// For "chrGL000192.1" the suffix is "GL000192.1", and the characters from position 2
			// up to the dot, "000192", give 192.
			indexstr=indexstr.substring(2,indexstr.indexOf("."));
		}else if(indexstr.indexOf("_GL0")>=0){
			// For "chr1_GL000191_RANDOM" the middle token "GL000191" loses its first two letters
			// and gives 191.
			String[] chrinfo=indexstr.split("_");
			indexstr=chrinfo[1].substring(2);
		}
		return Integer.parseInt(indexstr);
	}
	
}
