package talsarix;

/**
 * Pairs a normalized chromosome name with a single coordinate and orders positions by chromosome
 * index, then by coordinate.
 */
public class ChromosomePosition implements Comparable<ChromosomePosition>{
	protected ChromosomeName ChrName;
	protected int Start;

	/**
	 * Leaves both fields unset; subclasses that call it fill them directly.
	 */
	public ChromosomePosition(){
		
	}
	public ChromosomePosition(String Chromosome,int Position){
		ChrName=new ChromosomeName(Chromosome);
		Start=Position;
	}
	
	public ChromosomeName getChrName(){
		return ChrName;
	}
	
	public int getPosition(){
		return Start;
	}
	
	public boolean equals(ChromosomePosition another){
		if(getChrName().equals(another.getChrName()) && getPosition()==another.getPosition()){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Uses only the coordinate, so positions with the same coordinate on different chromosomes
	 * share a hash bucket.
	 */
	public int hashCode(){
		return getPosition();
	}
	
	public int compareTo(ChromosomePosition another){
		if(getChrName().compareTo(another.getChrName())>0){
			return 1;
		}else if(getChrName().compareTo(another.getChrName())<0){
			return -1;
		}else{
			if(getPosition()>another.getPosition()){
				return 1;
			}else if(getPosition()<another.getPosition()){
				return -1;
			}else{
				return 0;
			}
		}
	}

}
