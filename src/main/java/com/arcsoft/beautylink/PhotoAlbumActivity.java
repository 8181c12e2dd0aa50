/*
 * Shows a swipeable album of image URLs passed in the intent, opening on a chosen URL, and can
 * save the current image as a PNG. The pager adapter builds one page per URL, and each page gets
 * an ImageLoader that fetches through BitmapCache and updates that page's progress text, bar and
 * viewer. Each viewer is tagged with its page index. The album's isImageViewerInPosition and the
 * save button both rely on that tag to find the viewer for a page. The title shows the position as
 * "n/total".
 */
package com.arcsoft.beautylink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.beautylink.app.SDCardPaths;
import com.belrolia.helpers.anims.FadeAnim;
import com.belrolia.helpers.cache.BitmapCache;
import com.belrolia.helpers.cache.BitmapInfo;
import com.belrolia.helpers.cache.BitmapInfoListener;
import com.belrolia.helpers.cache.BitmapSource;
import com.belrolia.helpers.cache.BitmapSourceURL;
import com.belrolia.helpers.utils.ArrayUtils;
import com.belrolia.helpers.utils.SecurityUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.utils.ViewUtils;
import com.belrolia.helpers.widgets.ImageViewer;
import com.belrolia.helpers.widgets.PhotoAlbum;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoAlbumActivity extends Activity implements View.OnClickListener
{
	/**
	 * getCount reads mAllUrls directly, so EXTRA_ALL_URLS must be present; EXTRA_URL picks the
	 * page shown first.
	 */
	public static final String EXTRA_URL = "EXTRA_URL";
	public static final String EXTRA_ALL_URLS = "EXTRA_ALL_URLS";
	
	
	private String mFirstUrl;
	private String[] mAllUrls;
	private TextView mTitleView;
	private PhotoAlbum mPhotoAlbum;
	/**
	 * The page object handed to the pager is the inflated view itself, which is why
	 * isViewFromObject compares identity and destroyItem only removes that view.
	 */
	private PagerAdapter mAdapter = new PagerAdapter()
	{
		@Override
		public boolean isViewFromObject(View v, Object o)
		{	return v == o;	}

		@Override
		public int getCount()
		{	return mAllUrls.length;	}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			LayoutInflater inflater = getLayoutInflater();
			View vImageView = inflater.inflate(R.layout.item_image_viewer, null);
			TextView tvProgress = (TextView) vImageView.findViewById(R.id.text_view);
			ProgressBar pbLoading = (ProgressBar) vImageView.findViewById(R.id.progress_bar);
			ImageViewer iv = (ImageViewer) vImageView.findViewById(R.id.image_viewer);
			iv.setMultiSamplingEnabled(true);
			// This Integer tag is what isImageViewerInPosition compares against the page position.
			iv.setTag(position);
		
			ImageLoader loader = new ImageLoader(mAllUrls[position], pbLoading, tvProgress, iv);
			loader.beginLoadImage();
		
			container.addView(vImageView);
			return vImageView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}
	};
	
	
	private void setTitleBar()
	{
		mTitleView = (TextView)findViewById(R.id.title_bar_text);
		mTitleView.setText(R.string.view_image);
		
		ImageView lImg = (ImageView) findViewById(R.id.title_bar_l_img);
		lImg.setImageResource(R.drawable.btn_title_bar_back);
		lImg.setOnClickListener(this);
		
		ImageView rImg = (ImageView) findViewById(R.id.title_bar_r_img);
		rImg.setImageResource(R.drawable.icon_download);
		rImg.setOnClickListener(this);
	}
	
	private void setUrls()
	{
		Intent i = getIntent();
		mFirstUrl = i.getStringExtra(EXTRA_URL);
		mAllUrls = i.getStringArrayExtra(EXTRA_ALL_URLS);
	}
	
	private void setPhotoAlbum()
	{
		mPhotoAlbum = new PhotoAlbum(this)
		{
            @Override
            protected boolean isImageViewerInPosition(ImageViewer iv, int position)
            {
            	return iv.getTag() != null && iv.getTag().equals(position);
            }
		};
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		container.addView(mPhotoAlbum, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		mPhotoAlbum.setPageMargin(UnitUtils.dipToPxInt(this, 20));
		mPhotoAlbum.setAdapter(mAdapter);
		// Computed before the listener is set, and also used to write the first title directly.
		int currentItem = ArrayUtils.indexOf(mAllUrls, mFirstUrl);
		mPhotoAlbum.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int index)
			{
				// Positions are shown one-based: index 2 of 5 URLs reads "3/5".
				mTitleView.setText((index + 1) + "/" + mAllUrls.length);
			}
			@Override
			public void onPageScrollStateChanged(int state) { }
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
		});
		mPhotoAlbum.setCurrentItem(currentItem);
		
		mTitleView.setText(currentItem + 1 + "/" + mAllUrls.length);
	}
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_photo_album);
		
		setUrls();
		setTitleBar();
		setPhotoAlbum();
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_bar_r_img:
			try
			{
				int index = mPhotoAlbum.getCurrentItem();
				// Finds the viewer for the current page by its index, matching the tag set in
				// instantiateItem.
				ImageViewer iv = (ImageViewer) ViewUtils.searchViewInGroup(mPhotoAlbum, index);
				
				Bitmap bitmap = iv.getBitmap();
				File dirToSave = new File(SDCardPaths.SAVED_IMGS_PATH);
				if (!dirToSave.exists())
					dirToSave.mkdirs();
				
				// The file name is the MD5 of the URL, so saving the same image twice overwrites
				// one file instead of adding a copy.
				String fileNameWoExtension = SecurityUtils.getMD5String(mAllUrls[index]);
				String filePathToSave = SDCardPaths.SAVED_IMGS_PATH + "/" + fileNameWoExtension + ".png";
				File fileToSave = new File(filePathToSave);
				// The stream is closed even if compress throws. Any exception, including a bitmap
				// not yet loaded, ends in the error toast.
				FileOutputStream fos = new FileOutputStream(fileToSave);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
					fos.close();
				}
	
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(fileToSave);
				scanIntent.setData(uri);
				sendBroadcast(scanIntent); // make the gallery refresh to show the new photo!

				String toastText = getString(R.string.image_saved_at) + fileToSave.getAbsolutePath();
				Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
			}
			catch (Exception e)
			{
				Toast.makeText(this, R.string.error_image_save, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.title_bar_l_img:
			finish();
			break;
		}
	}
	
	
 	/**
 	 * One loader per page, holding that page's views and updating them as BitmapCache reports
 	 * progress for its URL.
 	 */
 	private class ImageLoader implements BitmapInfoListener
	{
		private String mImageUrl;
		private ProgressBar mProgressBar;
		private TextView mText;
		private ImageViewer mViewer;
		
		public ImageLoader(String url, ProgressBar pb, TextView text, ImageViewer viewer)
		{
			mImageUrl = url;
			mProgressBar = pb;
			mText = text;
			mViewer = viewer;
		}
		
		private void beginLoadImage()
		{
			BitmapSource bitmapSource = new BitmapSourceURL(mImageUrl);
			
			BitmapCache.getOnUIThread(bitmapSource, this);
		}
		
		@Override
		public void onBitmapInfoChange(BitmapInfo bitmapInfo)
		{
			// GET_ERROR means load failed and GET_BITMAP means load succeeded. Every other value is
			// treated as in progress, and the text shows the data percentage.
			switch(bitmapInfo.getProgress())
			{
			case BitmapInfo.GET_ERROR: // load failed
				mText.setText("");
				mText.setBackgroundResource(R.drawable.picture_download_fail);
				FadeAnim.fadeGone(mProgressBar);
				break;
				
			case BitmapInfo.GET_BITMAP: // load succeeded
				mViewer.setBitmap(bitmapInfo.getBitmap());
				FadeAnim.fadeVisible(mViewer);
				FadeAnim.fadeGone(mText);
				FadeAnim.fadeGone(mProgressBar);
				break;
				
			default:
				// getDataProgress is shown as a percentage, for example "42%".
				mText.setText(bitmapInfo.getDataProgress() + "%");
				break;
			}
		}
	}
}
