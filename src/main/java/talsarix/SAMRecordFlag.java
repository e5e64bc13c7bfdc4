/*
 * Decodes an integer SAM alignment flag once, in the constructor, into eleven booleans for bits
 * 0x1 through 0x400. The getters then return these booleans unchanged, and getFLAG returns the raw
 * value.
 */
package talsarix;

public class SAMRecordFlag{
	private int FLAG;
	private boolean f0x0001 = false;
	private boolean f0x0002 = false;
	private boolean f0x0004 = false;
	private boolean f0x0008 = false;
	private boolean f0x0010 = false;
	private boolean f0x0020 = false;
	private boolean f0x0040 = false;
	private boolean f0x0080 = false;
	private boolean f0x0100 = false;
	private boolean f0x0200 = false;
	private boolean f0x0400 = false;
	
	public SAMRecordFlag(int flag){
		// bits above 0x400 are not decoded, so leave them out
		int cal = flag % 2048;
		// FLAG keeps the full value, including any bits the modulo dropped.
		this.FLAG = flag;
		// Subtracting powers of two from highest to lowest sets each bit. For example, 1107 leaves
		// 83 after 1024, then 64, 16, 2 and 1 are taken, setting 0x400, 0x40, 0x10, 0x2 and 0x1. A
		// negative flag keeps cal negative, so no bit is set.
		if(cal >= 1024){
			f0x0400 = true;
			cal = cal - 1024;
		}
		if(cal >= 512){
			f0x0200 = true;
			cal = cal - 512;
		}
		if(cal >= 256){
			f0x0100 = true;
			cal = cal - 256;
		}
		if(cal >= 128){
			f0x0080 = true;
			cal = cal - 128;
		}
		if(cal >= 64){
			f0x0040 = true;
			cal = cal - 64;
		}
		if(cal >= 32){
			f0x0020 = true;
			cal = cal - 32;
		}
		if(cal >= 16){
			f0x0010 = true;
			cal = cal - 16;
		}
		if(cal >= 8){
			f0x0008 = true;
			cal = cal - 8;
		}
		if(cal >= 4){
			f0x0004 = true;
			cal = cal - 4;
		}
		if(cal >= 2){
			f0x0002 = true;
			cal = cal - 2;
		}
		// For non-negative input, the remainder here is 0 or 1, because every higher bit has been
		// subtracted.
		if(cal >= 1){
			f0x0001 = true;
		}
	}
	/**
	 * Each getter reads a field set only in the constructor, so results never change after
	 * construction.
	 */
	public boolean isDuplecate(){
		return f0x0400;
	}
	public boolean isFailQualityCheck(){
		return f0x0200;
	}
	public boolean isPrimaryAlignment(){
		return f0x0100;
	}
	public boolean isSecondRead(){
		return f0x0080;
	}
	public boolean isFirstRead(){
		return f0x0040;
	}
	public boolean isReverseMateStrand(){
		return f0x0020;
	}
	public boolean isReverseStrand(){
		return f0x0010;
	}
	public boolean isUnmappedMate(){
		return f0x0008;
	}
	public boolean isUnmapped(){
		return f0x0004;
	}
	public boolean isMappedProperPair(){
		return f0x0002;
	}
	public boolean isPaired(){
		return f0x0001;
	}
	public int getFLAG(){return FLAG;}
}
