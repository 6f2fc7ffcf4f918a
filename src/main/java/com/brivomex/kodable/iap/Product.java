/*
 * Describes one purchasable pack: its display name, description and price, plus the Pack enum
 * entry that ties it to a numeric id and two identifier strings.
 */
package com.brivomex.kodable.iap;

public class Product {

	public enum Pack {
		
		ALL(348, "com.brivomex.kodable.allPack", "com.brivomex.kodable.allpack"),
		SMEEBORG_FUNCTIONS (398, "com.brivomex.kodable.functionJunctionPack", "com.brivomex.kodable.functionjunction"),
		SMEEBORG_LOOPS (986, "com.brivomex.kodable.loopyLagoonPack", "com.brivomex.kodable.loopylagoon");
		
		/**
		 * IAP uses this id, as a string, as the key for local purchase records; for example
		 * SMEEBORG_FUNCTIONS is stored under "398".
		 */
		public int id;
		public String apple;
		public String android;
		
		private Pack(int id, String apple, String android) {
			this.id = id;
			this.apple = apple;
			this.android = android;
		}
	}
	
	/**
	 * The no-argument constructor keeps these defaults, which point at Pack.ALL.
	 */
	public String name = "No name";
	public String description = "No description";
	public float price = 0;
	public Pack pack = Pack.ALL;
	
	public Product() {
	}
	
	public Product(Pack pack, String name, String desc, float price) {
		this.name = name;
		this.description = desc;
		this.price = price;
		this.pack = pack;
	}
	
}
