// Stand-in for the AdWhirl SDK: no ad configuration is fetched, so none expires.
package com.adwhirl;

public class AdWhirlManager {

	public static void setConfigExpireTimeout(long timeout) {
	}
}
