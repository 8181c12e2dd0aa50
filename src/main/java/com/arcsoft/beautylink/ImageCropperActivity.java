/*
 * Lets the user crop a bitmap that is handed over through ObjectSwapper. The caller puts the
 * source bitmap under SWAPPER_NAME and starts this activity. On completion, the cropped bitmap is
 * written back under the same key with RESULT_OK. The back button returns RESULT_CANCELED and
 * leaves the entry as it was.
 */
package com.arcsoft.beautylink;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.helpers.modules.ObjectSwapper;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.widgets.ImageCropper;

public class ImageCropperActivity extends BaseActivity
	implements View.OnClickListener
{
	private ImageCropper mImageCropper;
	
	private void setTitleBar()
	{
		TextView titleText = (TextView)findViewById(R.id.title_bar_text);
		ImageView titleLBtn = (ImageView)findViewById(R.id.title_bar_l_img);
		TextView titleRBtn = (TextView)findViewById(R.id.title_bar_r_btn);
		
		titleText.setText(R.string.crop_image);
		
		titleLBtn.setImageResource(R.drawable.btn_title_bar_back);
		titleLBtn.setOnClickListener(this);
		
		titleRBtn.setText(R.string.complete);
		titleRBtn.setOnClickListener(this);
	}
	
	private void setImageCropper()
	{
		Bitmap bmp = (Bitmap)ObjectSwapper.get(SWAPPER_NAME);
		
		mImageCropper = (ImageCropper)findViewById(R.id.image_cropper);
		// The crop rectangle initially covers 75% of the image.
		mImageCropper.setInitCropRectPercent(0.75f);
		mImageCropper.setBitmap(bmp);
		mImageCropper.setCropDrawable(R.drawable.crop);
		mImageCropper.setCoverDrawable(R.color.prefered_menu_background);
		// A ratio of 1 keeps the crop square.
		mImageCropper.setCropRatio(1f);
		// Border width and minimum side length are given in dp and converted to pixels for this
		// display.
		mImageCropper.setCropBorderWidth(UnitUtils.dipToPx(this, 10));
		mImageCropper.setMinCropDrawableRectSideLength(UnitUtils.dipToPx(this, 100));	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_cropper);
		
		setTitleBar();
		setImageCropper();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.title_bar_l_img:
				setResult(RESULT_CANCELED);
				finish();
				break;
				
			case R.id.title_bar_r_btn:
				Bitmap bmp = mImageCropper.getCroppedBitmap();
				// Replaces the source bitmap under the same key, so the caller reads the cropped
				// result from where it put the original.
				ObjectSwapper.put(SWAPPER_NAME, bmp);
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	/**
	 * Shared ObjectSwapper key for both the input bitmap and the cropped output.
	 */
	public static final String SWAPPER_NAME = "ImageCropperActivity_SWAPPER_NAME";
}
