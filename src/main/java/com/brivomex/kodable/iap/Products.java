/*
 * A fixed catalog with one Product per Pack, built by field initializers when the catalog is
 * created. getProductForPack maps an enum entry back to its field.
 */
package com.brivomex.kodable.iap;

import com.brivomex.kodable.iap.Product.Pack;

public class Products {

	public Product allPack        = new Product(Pack.ALL, "Get it all!", "More fuzzes! Over 60 new lessons! Download all in app purchases for 30% off the regular price. Only $6.99!", 6.99f);
	public Product functionsPack  = new Product(Pack.SMEEBORG_FUNCTIONS, "Function Junction", "Unlock more fuzzes! Over 30 new lessons! Learn how to use functions, with and without conditional statements.", 4.99f);
	public Product loopsPack      = new Product(Pack.SMEEBORG_LOOPS, "Loopy Lagoon", "Unlock more fuzzes! Over 30 new levels! Learn to repeat code and be more efficient.", 4.99f);
	
	/**
	 * Each of the three Pack constants has its own case; ret stays null only when the switch
	 * matches no case.
	 */
	public Product getProductForPack(Pack pack) {
		Product ret = null;
		switch (pack) {
		case ALL:
			ret = allPack;
			break;
		case SMEEBORG_FUNCTIONS:
			ret = functionsPack;
			break;
		case SMEEBORG_LOOPS:
			ret = loopsPack;
			break;
		default:
			break;
		}
		return ret;
	}
	
}
