// Stand-in for the AdWhirl SDK: no ad is requested, so keywords target nothing.
package com.adwhirl;

public class AdWhirlTargeting {

	public static void setKeywords(String keywords) {
	}
}
