/*
 * Runs an invite screen whose tabs swap ViewFlipper children: one shares a link through
 * WXApiUtils, one sends an SMS to picked contacts, and one shows a QR code with the company invite
 * code. onCreate builds the views, then loadShareUrl fills the long and short share links that
 * later clicks and the QR code read. The SMS tab loads the phone's contacts into parallel arrays
 * the first time it opens, and the QR tab draws its code the first time it opens; two flags keep
 * either step from running again. A WX_SHARE_SUCCEED event, registered in onCreate and dropped in
 * onDestroy, opens MoneyReturnActivity.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.network.HttpTextReader;
import com.belrolia.helpers.utils.ArrayUtils;
import com.belrolia.helpers.utils.DeviceUtils;
import com.belrolia.helpers.utils.StringUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.utils.WXApiUtils;
import com.belrolia.helpers.widgets.TabLayout;

import java.util.HashMap;
import java.util.Map;

public class InviteGiftActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnItemSelectedListener,
		AdapterView.OnItemClickListener, EventNotifier.EventHandler {

	/**
	 * These are intent extra keys that callers put and this screen reads. TASK_START_TIME is
	 * passed on to MoneyReturnActivity under the same key.
	 */
	public final static String ACTIVITY_CODE = "ACTIVITY_CODE";
	public final static String COMPNAY_CODE = "COMPNAY_CODE";
	public final static String COMPNAY_NAME = "COMPNAY_NAME";
	public final static String ADD_COUNT = "ADD_COUNT";
	public final static String MAX_COUNT = "MAX_COUNT";
	public final static String TASK_START_TIME = "TASK_START_TIME";

	/**
	 * These are tab positions, and they match ViewFlipper child indexes because onItemSelected
	 * shows the child at the selected position.
	 */
	private final int INDEX_SHARE_SMS = 2;
	private final int INDEX_SCAN_CODE = 3;

	private ViewFlipper mViewFlipper;

	private String mLongShareUrl;
	private String mShortShareUrl;

	/**
	 * mContactIDs, mContactNames and mContactSelections share one index per contact, and
	 * mContactCount is their length. All of them stay empty until the SMS tab first loads
	 * contacts.
	 */
	private int mContactCount = 0;
	private String[] mContactIDs = new String[0];
	private String[] mContactNames = new String[0];
	private boolean[] mContactSelections = new boolean[0];

	/**
	 * getItem returns null because rows are read straight from the parallel arrays by position.
	 */
	private BaseAdapter mContactAdapter = new BaseAdapter() {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mContactCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_contact, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView selector = (ImageView) convertView.findViewById(R.id.selector);
			View splitter = convertView.findViewById(R.id.splitter);

			name.setText(mContactNames[position]);
			selector.setImageResource(mContactSelections[position] ? R.drawable.news_icon_check
					: R.drawable.news_icon_nocheck);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) splitter.getLayoutParams();
			// The last row's splitter spans the full width, while every other row indents it by 15
			// dp.
			params.leftMargin = position == mContactCount - 1 ? 0 : UnitUtils.dipToPxInt(15);
			return convertView;
		}
	};
	private boolean mIsContactLoaded = false;
	private boolean mIsQRCodeCreated = false;

	private void setTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_bar_text);
		title.setText(R.string.invite_gift);

		ImageView lImg = (ImageView) findViewById(R.id.title_bar_l_img);
		lImg.setImageResource(R.drawable.btn_title_bar_back);
		lImg.setOnClickListener(this);

		TextView rBtn = (TextView) findViewById(R.id.title_bar_r_btn);
		rBtn.setText(R.string.invite);
		rBtn.setOnClickListener(this);
	}

	/**
	 * When shown, the invite button is enabled only if at least one contact is selected, so it
	 * turns off again once the last tick is cleared.
	 */
	private void setTitleBarRBtn(boolean show) {
		TextView rBtn = (TextView) findViewById(R.id.title_bar_r_btn);
		if (show) {
			rBtn.setVisibility(View.VISIBLE);
			rBtn.setEnabled(ArrayUtils.countOf(mContactSelections, true) > 0);
		} else {
			rBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void setupViews() {
		TextView descView = (TextView) findViewById(R.id.desc_view);
		int addCount = getIntent().getIntExtra(ADD_COUNT, 0);
		int maxCount = getIntent().getIntExtra(MAX_COUNT, 0);
		String descString = getString(R.string.invite_gift_desc);
		// Each placeholder in the resource text is replaced by a count from the intent, and a
		// missing extra shows as 0.
		descString = descString.replace("N", addCount + "");
		descString = descString.replace("MAX", maxCount + "");
		descView.setText(descString);
		mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setOnItemSelectedListener(this);
		tabLayout.setInvokeSelectOnTouchDown(true);
		tabLayout.setInvokeSelectOnTouchMove(false);
		tabLayout.setInvokeSelectOnTouchUp(false);
		tabLayout.setSelectedItem(0, true);

		findViewById(R.id.invite_wx_friends).setOnClickListener(this);
		findViewById(R.id.invite_friends_circle).setOnClickListener(this);
		findViewById(R.id.view_gf_value).setOnClickListener(this);
	}

	private void setContactView() {
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(mContactAdapter);
		list.setOnItemClickListener(this);
		// list_empty shows while mContactCount is 0, both before the SMS tab first opens and when
		// the query finds no contacts.
		list.setEmptyView(findViewById(R.id.list_empty));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The method toggles the tapped contact and redraws the list, then rechecks whether the
		// invite button may be enabled.
		mContactSelections[position] = !mContactSelections[position];
		mContactAdapter.notifyDataSetChanged();
		setTitleBarRBtn(true);
	}

	private void loadShareUrl() {
		int customerId = Config.getCustomerID();
		String oAuthToken = Config.getOAuthToken();
		String activityCode = getIntent().getStringExtra(ACTIVITY_CODE);
		mLongShareUrl = NetRequester.invite(customerId, oAuthToken, activityCode);
		// The short link starts out equal to the long one, so the SMS text has a link even before
		// a short-URL reply arrives or if none does.
		mShortShareUrl = mLongShareUrl;

		HttpTextReader textReader = new HttpTextReader("utf-8") {

			@Override
			public void onTextReceived(String text) throws Exception {
				// The short link is the text between "shorturl":" and the next quote in the reply.
				// For a body such as {"shorturl":"abc"}, the value taken is abc.
				String after = "\"shorturl\":\"";
				String before = "\"";
				mShortShareUrl = StringUtils.getStringBetween(text, after, before);
			}
		};
		textReader.addUrl(NetRequester.setShortURL(mLongShareUrl));
		textReader.start();
	}

	private void registerEventHandlers() {
		// The share event must be unregistered with the same id in onDestroy.
		EventNotifier.register(AppEvents.WX_SHARE_SUCCEED, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_gift);
		setTitleBar();
		setupViews();
		setContactView();
		loadShareUrl();
		registerEventHandlers();
	}

	@Override
	public void onClick(View view) {
		onClick(view.getId());
	}

	public void onClick(int viewId) {
		switch (viewId) {
		case R.id.title_bar_l_img:
			finish();
			break;
		case R.id.title_bar_r_btn:
			// receivers has one slot per selected contact. j advances only on a selected contact,
			// so slot j matches the j-th selected one. A contact with no phone row leaves its slot
			// null.
			String[] receivers = new String[ArrayUtils.countOf(mContactSelections, true)];
			for (int i = 0, j = -1; i < mContactCount; i++) {
				if (mContactSelections[i]) {
					++j;
					Uri URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
					String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
					// This looks up the phone rows for the contact's ID and takes the number from
					// the first row.
					Cursor cursor = getContentResolver().query(URI, null, selection, new String[] { mContactIDs[i] }, null);
					int fieldIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						receivers[j] = cursor.getString(fieldIndex);
					}
					cursor.close();
				}
			}
			String sms = getString(R.string.share_sx_for_coin_sms);
			String bossId = getIntent().getStringExtra(COMPNAY_CODE);
			// DOWN_ADDR becomes the short link and CODE becomes the company code from the intent.
			sms = sms.replace("DOWN_ADDR", mShortShareUrl);
			sms = sms.replace("CODE", bossId);
			DeviceUtils.sendSms(this, receivers, sms);
			break;
		case R.id.invite_wx_friends:
		case R.id.invite_friends_circle:
			if (!WXApiUtils.isAppInstalled()) {
				showToast(R.string.install_wx_first);
			} else {
				// WX shares send the long URL with the bundled logo as thumbnail, while the SMS
				// uses the short one.
				String url = mLongShareUrl;
				String title = getString(R.string.share_sx_for_coin_title);
				String desc = getString(R.string.share_sx_for_coin_body);
				Bitmap thumbBmp = getBitmap(R.drawable.logo_fang);

				if (viewId == R.id.invite_wx_friends) {
					WXApiUtils.shareWebpageSession(url, title, desc, thumbBmp);
				}
				if (viewId == R.id.invite_friends_circle) {
					WXApiUtils.shareWebpageTimeline(url, title, desc, thumbBmp);
				}
			}
			break;
		case R.id.view_gf_value:
			Intent intent = new Intent(this, MoneyReturnActivity.class);
			intent.putExtra(TASK_START_TIME, getIntent().getStringExtra(TASK_START_TIME));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventArisen(int eventType, Object eventArg) {
		switch (eventType) {
		case AppEvents.WX_SHARE_SUCCEED:
			// A successful share opens the same screen as tapping the value button.
			onClick(R.id.view_gf_value);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(int position, View view) {
		// The tab position doubles as the ViewFlipper child index.
		mViewFlipper.setDisplayedChild(position);

		if (position == INDEX_SHARE_SMS) {
			setTitleBarRBtn(true);
			// Contacts load only once, so later visits to this tab keep the earlier selections.
			if (!mIsContactLoaded) {
				Uri URI = ContactsContract.Contacts.CONTENT_URI;
				// Rows are sorted ascending by display name, using the locale's collation.
				String sort = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
				Cursor cursor = getContentResolver().query(URI, null, null, null, sort);
				int fieldIndex0 = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				int fieldIndex1 = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				this.mContactCount = cursor.getCount();
				this.mContactIDs = new String[cursor.getCount()];
				this.mContactNames = new String[cursor.getCount()];
				this.mContactSelections = new boolean[cursor.getCount()];
				// Rows are copied in cursor order, so list position i is the i-th contact in this
				// sort, with every selection starting false.
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					mContactIDs[i] = cursor.getString(fieldIndex0);
					mContactNames[i] = cursor.getString(fieldIndex1);
					mContactSelections[i] = false;
					cursor.moveToNext();
				}
				cursor.close();
				mContactAdapter.notifyDataSetChanged();
				mIsContactLoaded = true;
			}
		} else {
			setTitleBarRBtn(false);
		}

		// The QR code is built only once. The flag is set even if encoding throws, so a failed
		// code is not retried.
		if (position == INDEX_SCAN_CODE && !mIsQRCodeCreated) {
			TextView inviteCode = (TextView) findViewById(R.id.invite_code);
			String inviteCodeString = getString(R.string.invite_code_tag) + getIntent().getStringExtra(COMPNAY_CODE);
			inviteCode.setText(inviteCodeString);

			TextView inviteText = (TextView) findViewById(R.id.invite_text);
			String inviteTextString = getString(R.string.invite_method);
			inviteTextString = inviteTextString.replace("NAME", getIntent().getStringExtra(COMPNAY_NAME));
			inviteText.setText(inviteTextString);

			BitmapView headPhoto = (BitmapView) findViewById(R.id.head_photo);
			int sex = Config.getUserSex();
			// Male gets the male placeholder, female and none the female one; any other value keeps
			// the default.
			switch (sex) {
			case DataTypes.USER_SEX_MALE:
				headPhoto.setEmptyDrawableResource(R.drawable.icon_picture_male);
				break;
			case DataTypes.USER_SEX_FEMALE:
			case DataTypes.USER_SEX_NONE:
				headPhoto.setEmptyDrawableResource(R.drawable.icon_picture_female);
				break;
			default:
				break;
			}
			headPhoto.setErrorDrawableAsEmptyDrawable();
			headPhoto.loadFromURLSource(Config.getUserPhotoUrl(), null);

			try {
				ImageView codeImage = (ImageView) findViewById(R.id.qr_code);
				int viewWidth = UnitUtils.dipToPxInt(200);
				int viewHeight = UnitUtils.dipToPxInt(200);
				QRCodeWriter codeWriter = new QRCodeWriter();
				Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
				// The long share URL is encoded as UTF-8 at the highest error correction level, H,
				// into a matrix requested at 200 dp square.
				hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix martix = codeWriter.encode(mLongShareUrl, BarcodeFormat.QR_CODE, viewWidth, viewHeight, hints);
				int srcWidth = martix.getWidth();
				int srcHeight = martix.getHeight();
				// first dark module on the diagonal marks the quiet-zone width to trim
				int offset = 0;
				for (int i = 0; i < srcWidth && i < srcHeight; i++) {
					if (martix.get(i, i)) {
						offset = i;
						break;
					}
				}
				// Trimming offset from each side removes the margin on both edges. For example, a
				// 200-pixel matrix with offset 12 becomes 176 by 176.
				int dstWidth = srcWidth - 2 * offset;
				int dstHeight = srcHeight - 2 * offset;
				Bitmap bitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
				for (int i = 0; i < dstWidth; i++) {
					for (int j = 0; j < dstHeight; j++) {
						// Dark modules become opaque black and light ones fully transparent, so
						// the view's background shows through.
						bitmap.setPixel(i, j, martix.get(i + offset, j + offset) ? 0xFF000000 : 0x00000000);
					}
				}
				codeImage.setImageBitmap(bitmap);
			} catch (Exception e) {
				Log.e("CREATE QR CODE", "Failed!", e);
			}

			mIsQRCodeCreated = true;
		}
	}

	@Override
	protected void onDestroy() {
		EventNotifier.unregister(AppEvents.WX_SHARE_SUCCEED, this);
		super.onDestroy();
	}

}
