/*
 * Adds an end coordinate, an optional site name and an arbitrary caller payload to a chromosome
 * start position. It supplies comparators that order records by chromosome index and then by end
 * or by start. The natural order inherited from ChromosomePosition already sorts by chromosome
 * then start.
 */
package talsarix;

import java.util.Comparator;

public class BEDRecord extends ChromosomePosition{
	protected int End;
	/**
	 * Opaque data a caller can attach; nothing here reads it.
	 */
	protected Object UserInfo;
	private String SiteName;
	
	/**
	 * Ties on both chromosome and end return 0, so a stable sort keeps those records in their
	 * prior order.
	 */
	public static class EndPositionComparator implements Comparator<BEDRecord>{
		public int compare(BEDRecord record1,BEDRecord record2){
			if(record1.getChrName().compareTo(record2.getChrName())>0){
				return 1;
			}else if(record1.getChrName().compareTo(record2.getChrName())<0){
				return -1;
			}else{
				if(record1.getEnd()>record2.getEnd()){
					return 1;
				}else if(record1.getEnd()<record2.getEnd()){
					return -1;
				}else{
					return 0;
				}
			}
		}
	}
	public static class StartPositionComparator implements Comparator<BEDRecord>{
		public int compare(BEDRecord record1, BEDRecord record2) {
			if(record1.getChrName().compareTo(record2.getChrName())>0){
				return 1;
			}else if(record1.getChrName().compareTo(record2.getChrName())<0){
				return -1;
			}else{
				if(record1.getStart()>record2.getStart()){
					return 1;
				}else if(record1.getStart()<record2.getStart()){
					return -1;
				}else{
					return 0;
				}
			}
		}	
	}

	public BEDRecord(String ChrName,int Start,int End){
		super(ChrName,Start);
		this.End=End;
	}
	
	public BEDRecord(String ChrName,int Start,int End,String SiteName){
		super(ChrName,Start);
		this.End=End;
		this.SiteName=SiteName;
	}
	
	/**
	 * Reuses the given ChromosomeName instead of parsing a string again, which is why it sets the
	 * inherited fields directly after the empty super constructor.
	 */
	public BEDRecord(ChromosomeName ChrName,int Start,int End){
		this.ChrName=ChrName;
		this.Start=Start;
		this.End=End;
	}
		
	public int getStart(){
		return Start;
	}
	/**
	 * The record itself serves as its start position, so later setStart calls show in the returned
	 * object.
	 */
	public ChromosomePosition getGenomeStart(){
		return this;
	}
	
	public int getEnd(){
		return End;
	}
	public String getSiteName(){
		return SiteName;
	}
	/**
	 * Unlike the start, the end position is a new object built from the normalized name on each
	 * call.
	 */
	public ChromosomePosition getGenomeEnd(){
		return new ChromosomePosition(ChrName.getName(),End);
	}
	
	public Object getUserInfo(){
		return UserInfo;
	}
	public void setUserInfo(Object UserInfo){
		this.UserInfo=UserInfo;
	}
	public void setStart(int Start){
		this.Start=Start;
	}
	public void setEnd(int End){
		this.End=End;
	}
}
