/*
 * A card view that flips between two stacked full-size images. Child 0 is the clear face-down
 * picture. Child 1 holds the card's own image, set by resource or loaded from the media store by
 * ID. Each flip plays the rotate-in and rotate-out animations. A click, turn or showNext moves to
 * the other child, and setDefault returns to child 0.
 */
package com.valtanix.android.memorylib;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class BrickView extends ViewFlipper implements View.OnClickListener {

	private ImageView iv1;

	private ImageView iv2;

	private Animation s_in;
	private Animation s_out;

	public BrickView(Context context) {
		super(context);

		iv1 = new ImageView(context);
		iv1.setScaleType(ImageView.ScaleType.FIT_XY);
		iv1.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		iv1.setImageResource(R.drawable.clear);
		iv1.setAdjustViewBounds(true);

		iv2 = new ImageView(context);
		iv2.setScaleType(ImageView.ScaleType.FIT_XY);
		iv2.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		iv2.setImageResource(R.drawable.image0);
		iv2.setAdjustViewBounds(true);

		// The order of adding fixes the child indexes that setDefault relies on: iv1 is index 0
		// and iv2 is index 1.
		addView(iv1);
		addView(iv2);

		s_in = AnimationUtils.loadAnimation(getContext(), R.anim.rotatein);
		s_out = AnimationUtils.loadAnimation(getContext(), R.anim.rotateout);

		setInAnimation(s_in);
		setOutAnimation(s_out);

		setOnClickListener(this);
	}

	public void onClick(View v) {
		showNext();
	}

	public void setImageResource(int id) {
		iv2.setImageResource(id);
	}

	public void setImageUriFromID(int imageID) {
		// Fill an ImageView in with a
		// Full sized image poster
		iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The ID is appended to the external images content URI, so 42 gives that URI followed by
		// /42.
		iv2.setImageURI(Uri.withAppendedPath(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageID));
	}

	@SuppressWarnings("deprecation")
	public void setImageBitmapFromID(int imageID) {
		// Fill an ImageView in with a
		// Bitmap poster
		ContentResolver crThumb = getContext().getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes the micro thumbnail without downsampling.
		options.inSampleSize = 1;
		Bitmap curThumb = MediaStore.Images.Thumbnails.getThumbnail(crThumb,
				imageID, MediaStore.Images.Thumbnails.MICRO_KIND, options);
		iv2.setImageBitmap(curThumb);
	}

	public void turn() {
		showNext();
	}

	public void setDefault() {
		setDisplayedChild(0);
	}

	public void setMaxHeight(int size) {
		// Both images get a square size-by-size frame, so this one call sets both width and
		// height.
		iv1.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		iv2.setLayoutParams(new FrameLayout.LayoutParams(size, size));
	}

	public void setMaxWidth(int size) {
		// Both dimensions are set in setMaxHeight
	}
}
