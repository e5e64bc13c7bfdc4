package talsarix;

public class MemoryInfo {
	public static void main(String[] args){
		Runtime runtime = Runtime.getRuntime();
		new MemoryInfo(runtime);
	}
	
	/**
	 * Prints heap figures to stderr in whole megabytes. Integer division truncates, so 1.9 MB
	 * prints as 1.
	 */
	public MemoryInfo(Runtime runtime){
		int mb = 1024*1024;
		
		//Print used memory
		System.err.println("##### Heap utilization statistics [MB] #####");
		// Used is measured against the current heap size, not the maximum.
		System.err.println("Used Memory:"
		    + (runtime.totalMemory() - runtime.freeMemory()) / mb);
		
		//Print free memory
		System.err.println("Free Memory:"
		    + runtime.freeMemory() / mb);	
		
		//Print total available memory
		System.err.println("Total Memory:" + runtime.totalMemory() / mb);
		
		//Print Maximum available memory
		System.err.println("Max Memory:" + runtime.maxMemory() / mb);
	}
		
}
