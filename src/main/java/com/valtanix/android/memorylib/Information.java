/*
 * Shows the end-of-game result. The intent's extras give a drawable ID, a message and a success
 * flag. The drawable is decoded, turned upright if it is landscape, and shown with the message,
 * and a success toast appears when the flag is set. Tapping the text or the image closes the
 * screen.
 */
package com.valtanix.android.memorylib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Information extends Activity implements View.OnClickListener {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.information);
		// These extra keys must match the ones the starting code writes. A missing int reads as 0
		// and a missing boolean reads as false.
		int resID = getIntent().getExtras().getInt(
				"com.valtanix.android.memoryview.ImageId");
		String message = getIntent().getExtras().getString(
				"com.valtanix.android.memoryview.Message");
		boolean isSuccess = getIntent().getExtras().getBoolean(
				"com.valtanix.android.memoryview.Result");
		TextView textView = (TextView) findViewById(R.id.reward_text);
		textView.setOnClickListener(this);
		textView.setText(message);
		ImageView rewardView = (ImageView) findViewById(R.id.reward_content);
		rewardView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		setRewardImage(rewardView, resID);
		rewardView.setOnClickListener(this);
		if (isSuccess)
			Toast.makeText(this, "Success!", Toast.LENGTH_LONG).show();
	}

	protected void setRewardImage(ImageView rewardView, int resID) {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resID);
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Matrix mtx = new Matrix();
		// Only wider-than-tall images are rotated 90 degrees, so a 400x300 bitmap comes out
		// 300x400 while a 300x400 one keeps its shape.
		if (w > h) {
			mtx.preRotate(90);
		}
		// Rotating Bitmap
		Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
		BitmapDrawable bmd = new BitmapDrawable(rotatedBMP);
		rewardView.setImageDrawable(bmd);
	}

	public void onClick(View v) {
		finish();
	}

}
