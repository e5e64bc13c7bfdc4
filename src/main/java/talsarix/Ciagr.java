package talsarix;

public class Ciagr {
	String CiagrString;

	public Ciagr(String CiagrString){
		 this.CiagrString=CiagrString;
	}
	public static void main(String[] args) {
		Ciagr c=new Ciagr("16S9M2D1M");
		System.err.println(c.getTotalS());
	}

	public int getTotalM(){
		int totalM=0;
		String[] CiagrInfo=CiagrString.split("[0-9]+[DISHNP=X]");
		for(String info:CiagrInfo){
			if(info.compareTo("")==0) continue;
			totalM+=Integer.parseInt(info.replace("M", ""));
		}
		return totalM;
	}
	public int getTotalS(){
		int totalS=0;
		String[] CiagrInfo=CiagrString.split("[0-9]+[DIMHNP=X]");
		for(String info:CiagrInfo){
			if(info.compareTo("")==0) continue;
			totalS+=Integer.parseInt(info.replace("S", ""));
		}
		return totalS;
	}
	public int getTotalH(){
		int totalH=0;
		String[] CiagrInfo=CiagrString.split("[0-9]+[DIMSNP=X]");
		for(String info:CiagrInfo){
			if(info.compareTo("")==0) continue;
			totalH+=Integer.parseInt(info.replace("H", ""));
		}
		return totalH;
	}

	public String getString(){
		return CiagrString;
	}

}
