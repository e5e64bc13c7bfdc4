/*
 * Parses one tab-separated SAM alignment line into its eleven mandatory fields plus the NM edit
 * distance, and keeps the raw line. Reference names are rewritten to the "chr" form so the genomic
 * position compares with BED records and other positions.
 */
package talsarix;

public class SAMRecord {
	private String QNAME;
	private SAMRecordFlag Flag;
	private String RNAME;
	private ChromosomePosition POS;
	private int MAPQ;
	private Cigar CIGAR;
	private String MRNM;
	private int MPOS;
	private int TLEN;
	private String SEQ;
	private String QUAL;
	private int NM;
	private String THISLINE;
	
	public SAMRecord(String recordline){
		THISLINE=recordline;
		String[] SAMInfo=recordline.split("\t");
		QNAME=SAMInfo[0];

		// This first parse exists only to print the offending line and exit when the flag is not a
		// number; the value is parsed again below.
		try{
			int flag=Integer.parseInt(SAMInfo[1]);
		}
		catch(NumberFormatException e){
			System.err.println(recordline);
			e.printStackTrace();
			System.exit(-1);
		}
		
	
		int flag=Integer.parseInt(SAMInfo[1]);
		Flag=new SAMRecordFlag(flag);
		String RNAME=SAMInfo[2];
				//#chr=1-22,X,Y,M
		if(RNAME.length()<4 && RNAME.compareTo("*")!=0){  //not chr1,chr2, but only 1,2
			if(RNAME.compareTo("MT")==0){
				RNAME="chrM";
			}else {
				RNAME="chr"+RNAME;
			}
		}
		this.RNAME=RNAME;
		int pos=Integer.parseInt(SAMInfo[3]);
		// Building the position normalizes the name again through ChromosomeName, so getRNAME and
		// getGenomePOS can differ in case, as with "chrx" and "chrX".
		POS=new ChromosomePosition(RNAME,pos);
		MAPQ=Integer.parseInt(SAMInfo[4]);
		String cigar=SAMInfo[5];
		CIGAR=new Cigar(cigar);
		MRNM=SAMInfo[6];
		MPOS=Integer.parseInt(SAMInfo[7]);
		TLEN=Integer.parseInt(SAMInfo[8]);
		SEQ=SAMInfo[9];
		QUAL=SAMInfo[10];
		// NM stays 0 when the tag is absent; if several fields match, the last one wins.
		NM=0;
    for(String info:SAMInfo){
      if(info.matches("NM:i:[0-9]+")){
        NM=Integer.parseInt(info.split(":")[2]);
      }
    }
	}
	
	public String getQNAME(){
		return QNAME;
	}
	public SAMRecordFlag getFlag(){
		return Flag;
	}
	public String getRNAME(){
		return RNAME;
	}
	public int getPOS(){
		return POS.getPosition();
	}
	public ChromosomePosition getGenomePOS(){
		return POS;
	}
	public int getMAPQ(){
		return MAPQ;
	}
	public Cigar getCIGAR(){
		return CIGAR;
	}
	public String getMRNM(){
		return MRNM;
	}
	public int getMPOS(){
		return MPOS;
	}
	public int getTLEN(){
		return TLEN;
	}
	public String getSEQ(){
		return SEQ;
	}
	public String getQUAL(){
		return QUAL;
	}
	public boolean hasSoftclip(){
		if(CIGAR.getTotalS()>0){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * True when either soft or hard clipping occurs anywhere in the CIGAR.
	 */
	public boolean hasClip(){
		if(CIGAR.getTotalS()>0 || CIGAR.getTotalH()>0){
			return true;
		}else{
			return false;
		}
	}
        public int getEditDistance(){
          return NM;
        }
	public String getThisLine(){
		return THISLINE;
	}
}
