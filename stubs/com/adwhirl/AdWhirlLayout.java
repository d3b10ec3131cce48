// Stand-in for the AdWhirl SDK: an empty banner area that shows no ad and calls no server.
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
		// No ad network is asked, so the interface is never called back.
	}

	public void setMaxWidth(int width) {
		// No ad is shown, so there is nothing to size.
	}

	public void setMaxHeight(int height) {
		// No ad is shown, so there is nothing to size.
	}
}
