package talsarix;

/**
 * Wraps a CIGAR string and sums the lengths of its match, soft-clip or hard-clip operations.
 */
public class Cigar {
	String CigarString;

	public Cigar(String CigarString){
		 this.CigarString=CigarString;
	}
	public static void main(String[] args) {
		Cigar c=new Cigar("16S9M2D1M");
		System.err.println(c.getTotalS());
	}

	public int getTotalM(){
		int totalM=0;
		// Splitting on every other operation leaves only the M segments; for "16S9M2D1M" the
		// pieces are "", "9M" and "1M", giving 10.
		String[] CigarInfo=CigarString.split("[0-9]+[DISHNP=X]");
		for(String info:CigarInfo){
			if(info.compareTo("")==0) continue;
			totalM+=Integer.parseInt(info.replace("M", ""));
		}
		return totalM;
	}
	public int getTotalS(){
		int totalS=0;
		// The same split of "16S9M2D1M" leaves just "16S", so the total is 16; empty pieces
		// between adjacent separators are skipped.
		String[] CigarInfo=CigarString.split("[0-9]+[DIMHNP=X]");
		for(String info:CigarInfo){
			if(info.compareTo("")==0) continue;
			totalS+=Integer.parseInt(info.replace("S", ""));
		}
		return totalS;
	}
	public int getTotalH(){
		int totalH=0;
		String[] CigarInfo=CigarString.split("[0-9]+[DIMSNP=X]");
		for(String info:CigarInfo){
			if(info.compareTo("")==0) continue;
			totalH+=Integer.parseInt(info.replace("H", ""));
		}
		return totalH;
	}

	public String getString(){
		return CigarString;
	}

}
