/*
 * Loads the first three tab-separated columns of a BED file into BEDRecord objects. It keeps them
 * both in one genome-wide list in file order and grouped by normalized chromosome name. The same
 * record objects appear in both collections, so edits through one view show in the other. Only the
 * per-chromosome lists are reordered by sortBEDByStart.
 */
package talsarix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BEDReader {
		private ArrayList<BEDRecord> GenomeBED;
		/**
		 * Keys are ChromosomeName, whose equality uses the normalized name, so "7" and "chr7" land
		 * in the same list.
		 */
		private HashMap<ChromosomeName,ArrayList<BEDRecord>> ChromosomeBED=new HashMap<ChromosomeName,ArrayList<BEDRecord>>();
		public static void main(String[] args){
			BEDReader bedreader=new BEDReader("/data2/bsi/RandD/s115463.Galretro/reference/HG19_bin500.bed");
			for(ChromosomeName chr:bedreader.ChromosomeBED.keySet()){
				for(BEDRecord bedrec:bedreader.ChromosomeBED.get(chr)){
					System.err.println(bedrec.getChrName().getName()+"-"+bedrec.getStart()+"-"+bedrec.getEnd());
				}
			}
		}
		
		public BEDReader(String BEDfile){
			GenomeBED=new ArrayList<BEDRecord>();
			ArrayList<BEDRecord> bedlist=null;
			try{
				FileReader fr=new FileReader(BEDfile);
				BufferedReader bf=new BufferedReader(fr);
				String line=null;
				while((line=bf.readLine())!=null){
					if(line.trim().length()==0){
						continue;
					}
					String[] contents=line.split("\t");
					// A first column of exactly "chr" in any case, or a track/browser line, marks
					// a header; columns beyond the third are ignored.
					if(contents[0].compareToIgnoreCase("chr")==0 || line.startsWith("track") || line.startsWith("browser")){
						//header line
						continue;
					}
					ChromosomeName  ChrName=new ChromosomeName(contents[0]);
					if(ChromosomeBED.containsKey(ChrName)){
						bedlist=ChromosomeBED.get(ChrName);
					}else{
						bedlist=new ArrayList<BEDRecord>();
						ChromosomeBED.put(ChrName, bedlist);
					}
					int Start=Integer.parseInt(contents[1].trim());
					int End=Integer.parseInt(contents[2].trim());
					BEDRecord bedrec=new BEDRecord(ChrName,Start,End);
					bedlist.add(bedrec);
					GenomeBED.add(bedrec);
				}
				bf.close();
				fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 		
		}
		public ArrayList<BEDRecord> getBED(){
			return GenomeBED;
		}
		public ArrayList<BEDRecord> getBED(String chr){
			// The argument is normalized first; returns null when no record used that chromosome.
			return ChromosomeBED.get(new ChromosomeName(chr));
		}
		public void sortBEDByStart(){
			for(ChromosomeName chr:ChromosomeBED.keySet()){
				// Uses BEDRecord's inherited natural order, chromosome index then start.
				Collections.sort(ChromosomeBED.get(chr));
			}
		}
	}
