/*
 * Lets the user view and edit profile fields: head photo, nickname, sex, birthday, job and skin
 * type. Config is the shared local store, and every refresh of the screen reads from it through
 * loadFromConfig. On creation the activity shows the cached values and then asks the server for
 * fresh info; the RPC callbacks write each response into Config and refresh again. Birthday, job
 * and skin type are picked in a slide-up menu and saved only locally, while a new photo goes from
 * camera or gallery, through the cropper when it comes from the camera, to an upload. When the
 * complete button is shown, pressing it checks that every field is filled and sends them all in
 * one update request.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.app.SDCardPaths;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.MyInfoReq;
import com.arcsoft.beautylink.net.req.UpdateCustomerInfoV2Req;
import com.arcsoft.beautylink.net.req.UploadPhotoReq;
import com.arcsoft.beautylink.net.res.MyInfoRes;
import com.arcsoft.beautylink.net.res.UpdateCustomerInfoV2Res;
import com.arcsoft.beautylink.net.res.UploadPhotoRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.anims.FadeAnim;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.modules.ObjectSwapper;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.BitmapUtils;
import com.belrolia.helpers.utils.CalendarUtils;
import com.belrolia.helpers.utils.MathUtils;

import java.io.File;
import java.util.Calendar;

/**
 * Acts both as click listener for the title bar, the rows and the menu items, and as RPC listener,
 * so all three network calls report back to onRequestOK or onRequestError, which tell them apart
 * by request type.
 */
public class PersonalInfoActivity extends BaseActivity
	implements View.OnClickListener, RPCListener
{
	// intent extra key: whether the "complete" button on title bar should be shown
	public static final String SHOW_COMPLETE_BUTTON = "SHOW_COMPLETE_BUTTON";

	
	/**
	 * One menu instance is reused for the photo, birthday, job and skin-type choices. Each opening
	 * swaps its content view, and because this activity is passed as the listener, clicks on menu
	 * items also land in onClick.
	 */
	private SlideUpMenu mSlideUpMenu;
	// whether the "complete" button on title bar is shown
	// it depends on whether the "SHOW_COMPLETE_BUTTON" is true from this activity's intent
	private boolean mShowCompleteButton;

	/**
	 * Request codes for onActivityResult. A camera result leads on to REQUEST_CROP_PHOTO, while a
	 * gallery result is uploaded directly.
	 */
	private final static int REQUEST_TAKE_PHOTO = 1;
	private final static int REQUEST_GET_PHOTO = 2;
	private final static int REQUEST_CROP_PHOTO = 3;
	

	
	/**
	 * Defaults to false when the extra is absent, in which case the complete button is GONE and
	 * setMask leaves the mask as the layout set it.
	 */
	private void setShowCompleteButton()
	{
		Intent intent = getIntent();

		mShowCompleteButton = intent.getBooleanExtra(SHOW_COMPLETE_BUTTON, false);
	}

	private void setTitleBar()
	{
		TextView title = (TextView) findViewById(R.id.title_bar_text);
		title.setText(R.string.personal_info);
		
		ImageView lImg = (ImageView) findViewById(R.id.title_bar_l_img);
		lImg.setImageResource(R.drawable.btn_title_bar_back);
		lImg.setOnClickListener(this);
		
		TextView rBtn = (TextView) findViewById(R.id.title_bar_r_btn);
		rBtn.setText(R.string.complete);
		rBtn.setOnClickListener(this);
		rBtn.setVisibility(mShowCompleteButton ? View.VISIBLE : View.GONE);
	}
	
	private void setListeners()
	{
		findViewById(R.id.change_head_photo).setOnClickListener(this);
		findViewById(R.id.change_nick_name).setOnClickListener(this);
		findViewById(R.id.change_sex).setOnClickListener(this);
		findViewById(R.id.change_birth_day).setOnClickListener(this);
		findViewById(R.id.change_job).setOnClickListener(this);
		findViewById(R.id.change_skin_type).setOnClickListener(this);
		findViewById(R.id.goto_test_skin).setOnClickListener(this);
		findViewById(R.id.mask).setOnClickListener(this);
	}
	
	private void setSlideUpMenu()
	{
		mSlideUpMenu = new SlideUpMenu(this, R.color.prefered_menu_background);
	}
	
	// refreshes all displayed fields from the stored user info
	private void loadFromConfig()
	{
		BitmapView bvHeadPhoto = (BitmapView) findViewById(R.id.head_photo);
		int sex = Config.getUserSex();
		// Sex only picks the placeholder shown while the photo is empty or fails to load. A value
		// outside these three cases keeps whatever placeholder the view already had.
		switch (sex)
		{
		case DataTypes.USER_SEX_MALE: // male
			bvHeadPhoto.setEmptyDrawableResource(R.drawable.icon_picture_male);
			break;
			
		case DataTypes.USER_SEX_FEMALE: // female
		case DataTypes.USER_SEX_NONE: // unknown
			bvHeadPhoto.setEmptyDrawableResource(R.drawable.icon_picture_female);
			break;
		}
		bvHeadPhoto.setErrorDrawableAsEmptyDrawable(); // to display empty drawable when error
		bvHeadPhoto.loadFromURLSource(Config.getUserPhotoUrl(), BitmapFilters.ROUND_70);
	
		TextView tvNickName = (TextView) findViewById(R.id.nick_name);
		tvNickName.setText(Config.getUserNickName());
		
		TextView tvSex = (TextView) findViewById(R.id.sex);
		tvSex.setText(Config.getUserSexReadable(this));
		
		TextView tvBirthday = (TextView) findViewById(R.id.birthday);
		tvBirthday.setText(Config.getUserBirthdayReadable());
		
		TextView tvJob = (TextView) findViewById(R.id.job);
		tvJob.setText(Config.getUserJobReadable(this));
		
		TextView tvSkinType = (TextView) findViewById(R.id.skin_type);
		tvSkinType.setText(Config.getUserSkinType());
	}
	
	// method setShowCompleteButton() must be called before this method
	private void setMask()
	{
		View vMask = findViewById(R.id.mask);
		// When the complete button is not shown, the mask's visibility is never touched here.
		if (mShowCompleteButton)
		{
			// show mask only the first time the user is asked to input personal information
			switch (Config.getIsUserInfoPerfect())
			{
			case DataTypes.USER_INFO_NOT_PERFERCT: // can probably show mask
				// The first-show flag is keyed per customer ID, so each account sees the mask
				// once. The flag is cleared straight after showing, so later visits skip it. Any
				// perfect-state value other than the two cases leaves visibility unchanged.
				String maskCfgKey = Config.getCustomerID() + "PersonalInfoActivityMask";
				if (Config.getIsFirstShowPage(maskCfgKey)) // first show this page, can show mask
				{
					vMask.setVisibility(View.VISIBLE);
					Config.setIsFirstShowPage(maskCfgKey, false);
				}
				break;
				
			case DataTypes.USER_INFO_PERFERCT: // user has finished all steps, definetely not show mask
				vMask.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * The reply arrives asynchronously in onRequestOK as a MyInfoRes, and the cached values stay
	 * on screen until then.
	 */
	private void loadFromServer()
	{	
		MyInfoReq reqData = new MyInfoReq();
		reqData.CustomerID = Config.getCustomerID();
		reqData.OAuthToken = Config.getOAuthToken();
		
		NetRequester.myInfo(reqData, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		
		// Order matters here: setTitleBar and setMask both read mShowCompleteButton, so the flag
		// must be set first.
		setShowCompleteButton();
		setTitleBar();
		setListeners();
		setSlideUpMenu();
		loadFromConfig();
		setMask();
		
		loadFromServer();
	}
	
	@Override
	protected void onRestart()
	{
		// Rereads Config so values changed while another activity was in front appear, and drops
		// any menu left open without animating it.
		super.onRestart();
		loadFromConfig();
		mSlideUpMenu.hideImediately();
	}

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// click item
		case R.id.change_head_photo: // show select photo menu item
			FlurryAgent.logEvent("Pic_V1.0");
			mSlideUpMenu.setContentView(R.layout.menu_take_photo, this);
			mSlideUpMenu.show();
			break;
		case R.id.change_nick_name: // show nick name input item
			FlurryAgent.logEvent("Nickname_V1.0");
			
			Intent intent = new Intent(this, ChangeNickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.change_sex: // show select sex item
			FlurryAgent.logEvent("Gender_V1.0");
			
			Intent intent2 = new Intent(this, ChangeSexActivity.class);
			startActivity(intent2);
			break;
		case R.id.change_birth_day:
			mSlideUpMenu.setContentView(R.layout.menu_time, this);
			mSlideUpMenu.show();
			break;
		case R.id.change_job:
			mSlideUpMenu.setContentView(R.layout.menu_job, this);
			mSlideUpMenu.show();
			break;
		case R.id.change_skin_type:
			mSlideUpMenu.setContentView(R.layout.menu_skin_type, this);
			mSlideUpMenu.show();
			break;
			
		case R.id.goto_test_skin:
			startActivity(new Intent(this, TestSkinActivity.class));
			break;
			
		case R.id.mask:
			FadeAnim.fadeGone(v);
			break;
			
			
		// below are something in menu
		case R.id.cancel:
			mSlideUpMenu.hide();
			break;
			
		case R.id.take_photo:
			// the camera writes the captured photo to a temp file, which is loaded on result
			String tempFilePath = SDCardPaths.TEMP_IMG_PATH;
			
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File tempPhotoFile = new File(tempFilePath);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));

			startActivityForResult(captureIntent, REQUEST_TAKE_PHOTO);
			break;
			
		case R.id.select_from_gallery:
			// Asks the picker for a square crop of 128x128 that is returned inline as the "data"
			// extra, which the REQUEST_GET_PHOTO branch reads.
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.setType("image/*");
			pickIntent.putExtra("crop", "true");
			pickIntent.putExtra("aspectX", 1);
			pickIntent.putExtra("aspectY", 1);
			pickIntent.putExtra("outputX", 128);
			pickIntent.putExtra("outputY", 128);
			pickIntent.putExtra("noFaceDetection", true);
			pickIntent.putExtra("return-data", true);
			startActivityForResult(pickIntent, REQUEST_GET_PHOTO);
			break;
			
		case R.id.set_time:
			// Starts from the current time and overwrites only year, month and day, so the
			// time-of-day fields keep the values of now. DatePicker months are zero-based like
			// Calendar's, so no shift is needed.
			Calendar c = Calendar.getInstance();
			DatePicker datePicker = (DatePicker) mSlideUpMenu.findViewById(R.id.date_picker);
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			
			// Each local edit stores the value, stamps the change time and sets the changed tag,
			// then refreshes the labels and closes the menu. Every job and skin-type case below
			// repeats these same steps.
			Config.setUserBirthday(c);
			Config.setUserInfoChangedTimeToNow();
			Config.setUserInfoChangedTag(true);
			
			loadFromConfig();
			mSlideUpMenu.hide();
			break;
			
		case R.id.job_student:
			Config.setUserJob(DataTypes.JOB_STUDENT);
			Config.setUserInfoChangedTimeToNow();
			Config.setUserInfoChangedTag(true);
			
			loadFromConfig();
			mSlideUpMenu.hide();
			break;
		case R.id.job_worker:
			Config.setUserJob(DataTypes.JOB_WORKER);
			Config.setUserInfoChangedTimeToNow();
			Config.setUserInfoChangedTag(true);
			
			loadFromConfig();
			mSlideUpMenu.hide();
			break;
		case R.id.job_free:
			Config.setUserJob(DataTypes.JOB_FREE_JOB);
			Config.setUserInfoChangedTimeToNow();
			Config.setUserInfoChangedTag(true);
			
			loadFromConfig();
			mSlideUpMenu.hide();
			break;
		case R.id.job_boss:
			Config.setUserJob(DataTypes.JOB_BOSS);
			Config.setUserInfoChangedTimeToNow();
			Config.setUserInfoChangedTag(true);
			
			loadFromConfig();
			mSlideUpMenu.hide();
			break;
		case R.id.job_home_women:
			Config.setUserJob(DataTypes.JOB_HOME_WOMEN);
			Config.setUserInfoChangedTimeToNow();
			Config.setUserInfoChangedTag(true);
			
			loadFromConfig();
			mSlideUpMenu.hide();
			break;
			
		case R.id.skin_type_gan_xing:
		case R.id.skin_type_zhong_xing:
		case R.id.skin_type_hun_he_xing:
		case R.id.skin_type_you_xing:
		case R.id.skin_type_unknown:
			// The stored skin type is the tapped button's displayed label text itself, not a code.
			TextView tv = (TextView) v;
			String skinType = tv.getText().toString();
			Config.setUserSkinType(skinType);
			Config.setUserInfoChangedTimeToNow();
			Config.setUserInfoChangedTag(true);
			
			loadFromConfig();
			mSlideUpMenu.hide();
			break;
			
			
			
		case R.id.title_bar_l_img:
			finish();
			break;
			
		case R.id.title_bar_r_btn:
			// Every field must be present: photo URL, nickname and skin type non-empty, sex and
			// job non-zero, and birthday non-null. For example, a profile with no photo URL fails,
			// and only the need_all toast is shown, with no request sent.
			boolean perfect = true;
			perfect &= (Config.getUserPhotoUrl() != null) && (Config.getUserPhotoUrl().length() > 0);
			perfect &= (Config.getUserNickName() != null) && (Config.getUserNickName().length() > 0);
			perfect &= (Config.getUserSex() != 0);
			perfect &= (Config.getUserBirthday() != null);
			perfect &= (Config.getUserJob() != 0);
			perfect &= (Config.getUserSkinType() != null) && (Config.getUserSkinType().length() > 0);
			
			if (perfect) // need those information to be done!
			{
				UpdateCustomerInfoV2Req ureqData = new UpdateCustomerInfoV2Req();
				ureqData.CustomerID = Config.getCustomerID();
				ureqData.OAuthToken = Config.getOAuthToken();
				ureqData.UserName = Config.getUserNickName();
				ureqData.Sex = Config.getUserSex();
				ureqData.Birthday = Config.getUserBirthdayReadable();
				ureqData.Job = Config.getUserJob();
				ureqData.Skin = Config.getUserSkinType();
				ureqData.IsPerfectTask = DataTypes.IS_PERFECT_TASK;
				
				// The loading dialog stays up until onRequestOK or onRequestError for this request
				// hides it.
				NetRequester.updateCustomerInfoV2(ureqData, this);
				
				showLoadingDialog();
			}
			else
			{
				showToast(R.string.need_all);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_TAKE_PHOTO:
				// Decodes the camera's temp file with a data-size limit and rotates it by its EXIF
				// orientation. It then hands the bitmap to the cropper through ObjectSwapper under
				// SWAPPER_NAME rather than in the intent.
				Bitmap bitmap = BitmapUtils.decodeFileRestrictDataSize(SDCardPaths.TEMP_IMG_PATH, 2097152);
				bitmap = BitmapUtils.rotateByExifInfo(bitmap, SDCardPaths.TEMP_IMG_PATH);
				ObjectSwapper.put(ImageCropperActivity.SWAPPER_NAME, bitmap);
				Intent cropIntent = new Intent(this, ImageCropperActivity.class);
				startActivityForResult(cropIntent, REQUEST_CROP_PHOTO);
				break;
				
			case REQUEST_GET_PHOTO:
				// Any exception, including a null data intent, shows error_upload. On success the
				// upload result comes back in onRequestOK.
				try
				{
					Bitmap photo = (Bitmap)data.getParcelableExtra("data");
					photo = BitmapUtils.scaleCenterCrop(photo, 200, 200, true); // crop center to make sure it is small enough
					byte[] photoBytes = BitmapUtils.convertToBytes(photo, Bitmap.CompressFormat.PNG, 100);
					int customerID = Config.getCustomerID();
					String oAuthToken = Config.getOAuthToken();
					
					NetRequester.uploadPhoto(this, customerID, oAuthToken, photoBytes);
				}
				catch (Exception e)
				{
					showToast(R.string.error_upload);
				}
				break;
				
			case REQUEST_CROP_PHOTO:
				try
				{
					// Reads back the bitmap the cropper left under the same swapper key.
					Bitmap cropedPhoto = (Bitmap)ObjectSwapper.get(ImageCropperActivity.SWAPPER_NAME);
					cropedPhoto = BitmapUtils.scaleCenterCrop(cropedPhoto, 200, 200, true);
					byte[] photoBytes = BitmapUtils.convertToBytes(cropedPhoto, Bitmap.CompressFormat.PNG, 100);
					int customerID = Config.getCustomerID();
					String oAuthToken = Config.getOAuthToken();
					
					NetRequester.uploadPhoto(this, customerID, oAuthToken, photoBytes);
				}
				catch (Exception e)
				{
					showToast(R.string.error_upload);
				}
				break;
			}
		}
	}


	
	@Override
	public void onRequestOK(RPCInfo rpcInfo, RPCResponse res)
	{
		if (rpcInfo.getRequest() instanceof UploadPhotoReq)
		{
			UploadPhotoRes result = (UploadPhotoRes) res;
			if (result.isValid()) // photo fetched, refresh layout
			{
				Config.setUserPhotoUrl(result.PhotoUrl);
				loadFromConfig();
			}
			else // rpc valid but result invalid
			{
				ErrorShower.show(result);
			}
		}
		else if (rpcInfo.getRequest() instanceof MyInfoReq)
		{
			MyInfoRes result = (MyInfoRes) res;
			if (result.isValid())
			{
				MyInfoRes myInfoResult = (MyInfoRes) res;
				// Overwrites every cached field with the server copy, so local edits not yet sent
				// are replaced. A Sex string that is not a number becomes 0, which the complete
				// check treats as missing.
				Config.setUserPhotoUrl(myInfoResult.PhotoUrl);
				Config.setUserNickName(myInfoResult.UserName);
				Config.setUserMobileNumber(myInfoResult.Mobile);
				Config.setUserSex(MathUtils.tryParseInt(myInfoResult.Sex, 0));
				Config.setUserBirthday(CalendarUtils.fromString(myInfoResult.Birthday, "yyy-MM-dd"));
				Config.setUserJob(myInfoResult.Job);
				Config.setUserSkinType(myInfoResult.Skin);
				Config.setIsUserInfoPerfect(myInfoResult.PerfectInfo);
				
				loadFromConfig();
			}
			else
			{
				ErrorShower.show(result);
			}
		}
		else if (rpcInfo.getRequest() instanceof UpdateCustomerInfoV2Req)
		{
			UpdateCustomerInfoV2Res result = (UpdateCustomerInfoV2Res) res;
			if (result.isValid())
			{
				// A positive Dollar is shown as, for example, "+5" followed by the meibi string,
				// and is added to the stored count.
				if (result.Dollar > 0)
				{
					String meibi = getString(R.string.meibi);
					showToast("+" + result.Dollar + meibi);
					Config.addUserMeibiCount(result.Dollar);
				}
				
				// Marking the profile perfect makes later setMask calls hide the mask, and the
				// caller receives RESULT_FIRST_USER.
				Config.setIsUserInfoPerfect(DataTypes.USER_INFO_PERFERCT);
				finishWithResult(RESULT_FIRST_USER);
			}
			else
			{
				ErrorShower.show(result);
			}
			
			// Runs in both branches, closing the dialog opened by the complete button.
			hideLoadingDialog();
		}
	}

	@Override
	public void onRequestError(RPCInfo rpcInfo, Exception e)
	{
		// Each failure shows the same network error. Only the update request also closes a loading
		// dialog, since it is the only one of the three that opens one.
		if (rpcInfo.getRequest() instanceof UploadPhotoReq)
		{
			ErrorShower.showNetworkError();
		}
		else if (rpcInfo.getRequest() instanceof MyInfoReq)
		{
			ErrorShower.showNetworkError();
		}
		else if (rpcInfo.getRequest() instanceof UpdateCustomerInfoV2Req)
		{
			ErrorShower.showNetworkError();
			
			hideLoadingDialog();
		}
	}

}
