/*
 * Shows the current customer's member cards and opens their consumption records. onCreate builds
 * the title bar, views, cache keys and QR menu, then sends a member-card request. onRequestOK and
 * onRequestError take the answer, falling back to the saved copy when it is invalid or fails. They
 * then inflate one card view per card and flip the switcher away from loading. Each card gets a
 * DetailShower that animates its height open or shut, and a QRCodeShower that draws the card code
 * as a bar code and a QR code in a pop-up menu. The title bar's right button requests consumption
 * records and opens a detail or a list screen.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.BossSale;
import com.arcsoft.beautylink.net.data.Card;
import com.arcsoft.beautylink.net.data.CompanyMember;
import com.arcsoft.beautylink.net.req.MyMemberCardReq;
import com.arcsoft.beautylink.net.req.SaleRecordBossListByCustomerIDReq;
import com.arcsoft.beautylink.net.res.MyMemberCardRes;
import com.arcsoft.beautylink.net.res.SaleRecordBossListByCustomerIDRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.menu.AlphaScaleMenu;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.modules.UIThreadTimer;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.UnitUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the title bar and as the RPC listener for both requests, telling
 * them apart by the request object's type.
 */
public class VipCardsActivity extends BaseActivity implements View.OnClickListener, RPCListener {
	// Fields
	private MyMemberCardRes mVipCardsData = null;
	/**
	 * Key under which the member-card response is saved on success and read back on failure.
	 */
	private String mCacheName = null;
	/**
	 * Key for the consumption-record response, used the same way as mCacheName.
	 */
	private String mCacheNameSecondary = null;

	// Views
	private AlphaScaleMenu mAlphaScaleMenu = null;
	/**
	 * Flipped once with showNext when the card request ends, whether it succeeded, failed or
	 * returned an invalid answer.
	 */
	private ViewSwitcher mSwitcher = null;
	private ScrollView mScrollView = null;
	private LinearLayout mContainer = null;

	// Functions
	private void setTitleBar() {
		{
			TextView TV_title = (TextView) findViewById(R.id.title_bar_text);
			TV_title.setText(R.string.my_vip_cards);
		}

		{
			ImageView IMG_back = (ImageView) findViewById(R.id.title_bar_l_img);
			IMG_back.setImageResource(R.drawable.btn_title_bar_back);
			IMG_back.setOnClickListener(this);
		}

		{
			// A click here reaches onClick, which starts the consumption-record request.
			TextView BTN_consumeRecord = (TextView) findViewById(R.id.title_bar_r_btn);
			BTN_consumeRecord.setText(R.string.consumption_record);
			BTN_consumeRecord.setOnClickListener(this);
		}
	}

	private void setupViews() {
		mSwitcher = (ViewSwitcher) findViewById(R.id.loading_switcher);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mContainer = (LinearLayout) findViewById(R.id.container);
	}

	private void setCacheNames() {
		mCacheName = ConfigUtils.getCacheNamePersonal(this, "mVidCardData");
		mCacheNameSecondary = ConfigUtils.getCacheNamePersonal(this, "mConsumeRecordData");
	}

	private void setMenu() {
		// QR Code
		{
			mAlphaScaleMenu = new AlphaScaleMenu(this, R.color.half_transparent);
			mAlphaScaleMenu.setContentView(R.layout.menu_qr_code, this);
			mAlphaScaleMenu.setScaleStart(0.75f);
		}

		// Default head
		{
			BitmapView user_photo = (BitmapView) findViewById(R.id.head_photo);
			// USER_SEX_NONE falls through to the female picture, so only USER_SEX_MALE gets the
			// male default.
			int gender = Config.getUserSex();
			switch (gender) {
			case DataTypes.USER_SEX_NONE:
			case DataTypes.USER_SEX_FEMALE:
				user_photo.setEmptyDrawableResource(R.drawable.icon_picture_female);
				break;
			case DataTypes.USER_SEX_MALE:
				user_photo.setEmptyDrawableResource(R.drawable.icon_picture_male);
				break;
			}
			// A photo URL that fails to load shows the same gender default as an empty one.
			user_photo.setErrorDrawableAsEmptyDrawable();
			user_photo.loadFromURLSource(Config.getUserPhotoUrl(), null);
		}
	}

	private void loadItems() {
		MyMemberCardReq request = new MyMemberCardReq();
		request.CustomerID = Config.getCustomerID();
		request.OAuthToken = Config.getOAuthToken();
		// The answer arrives in onRequestOK or onRequestError on this activity.
		NetRequester.myMemberCard(request, this);
	}

	private void setupViewsFromData() {
		// Null when neither the network nor the cache gave data; the caller still flips the
		// switcher, leaving an empty container.
		if (mVipCardsData == null) {
			return;
		}
		for (CompanyMember companymember : mVipCardsData.CompanyList) {
			if (companymember == null || companymember.List == null) {
				continue;
			}
			// Companies that are null or have no card list were skipped above, so each card here
			// belongs to a usable company.
			for (Card card : companymember.List) {// foreach card
				View card_view = getLayoutInflater().inflate(R.layout.item_vip_card, mContainer, false);

				// Card theme is picked from the sum of the card code characters
				int card_code_sum = 0;
				if (card.CardCode != null) {
					for (int i = 0; i < card.CardCode.length(); ++i) {
						card_code_sum += card.CardCode.charAt(i);
					}
				}

				// Picks one of five backgrounds from the character sum, e.g. code "AB" gives 65 +
				// 66 = 131, 131 % 5 = 1, the second background; a null code sums to 0 and gets the
				// first.
				int themeIndex = card_code_sum % 5;
				switch (themeIndex) {
				case 0:
					card_view.findViewById(R.id.card_container).setBackgroundResource(R.drawable.pic_baijincard);
					break;
				case 1:
					card_view.findViewById(R.id.card_container).setBackgroundResource(R.drawable.pic_biaozhuncard);
					break;
				case 2:
					card_view.findViewById(R.id.card_container).setBackgroundResource(R.drawable.pic_jincard);
					break;
				case 3:
					card_view.findViewById(R.id.card_container).setBackgroundResource(R.drawable.pic_yincard);
					break;
				case 4:
					card_view.findViewById(R.id.card_container).setBackgroundResource(R.drawable.pic_zuanshicard);
					break;
				}

				{
					TextView TV_company = (TextView) card_view.findViewById(R.id.company);
					TV_company.setText(companymember.CompanyName);
				}

				{
					ImageView IMG_qr_code = (ImageView) card_view.findViewById(R.id.qr_code);
					// The card code rides on the view's tag so the shared QRCodeShower can read it
					// on click.
					IMG_qr_code.setTag(card.CardCode);
					IMG_qr_code.setOnClickListener(new QRCodeShower());
				}

				{
					TextView TV_nick_name = (TextView) card_view.findViewById(R.id.nick_name);
					TV_nick_name.setText(Config.getUserNickName());
				}

				{
					TextView TV_card_num = (TextView) card_view.findViewById(R.id.card_num);
					TV_card_num.setText(getString(R.string.number) + card.CardCode);
				}

				{
					TextView TV_score = (TextView) card_view.findViewById(R.id.score);
					String score = card.Score;
					if (score == null) {
						score = "0";
					}
					// Drops the fraction so "12.50" shows as 12; a missing score shows as 0.
					if (score.contains(".")) {
						int index = score.indexOf(".");
						score = score.substring(0, index);
					}
					TV_score.setText(getString(R.string.integral) + score);
				}

				{
					TextView TV_level = (TextView) card_view.findViewById(R.id.level);
					TV_level.setText(getString(R.string.level) + card.CardType);
				}

				if (card.InterestDes != null && card.InterestDes.length() > 0) {
					LinearLayout LL_desc_container = (LinearLayout) card_view.findViewById(R.id.desc_container);
					// Entries are split on a literal pipe, so "A|B" makes two rows numbered 1 and
					// 2.
					String[] descs = card.InterestDes.split("\\|");
					for (int i = 0; i < descs.length; ++i) {
						View desc_view = getLayoutInflater().inflate(R.layout.item_vip_card_desc, LL_desc_container,
								false);

						{
							TextView TV_num = (TextView) desc_view.findViewById(R.id.num);
							TV_num.setText(String.valueOf(i + 1));
						}

						{
							TextView TV_text = (TextView) desc_view.findViewById(R.id.text);
							TV_text.setText(descs[i]);
						}

						LL_desc_container.addView(desc_view);
					}
					// The container is only made visible when there are entries; DetailShower
					// reads this visibility to choose the open height.
					LL_desc_container.setVisibility(View.VISIBLE);
				}

				// A new DetailShower per card keeps each card's open or shut state and animation
				// separate.
				card_view.setOnClickListener(new DetailShower());
				mContainer.addView(card_view);

				// The company icon, brand type, boss id and the card itself travel on the view
				// under keyed tags.
				card_view.setTag(R.id.key_vip_card_logo, companymember.IconURL);
				card_view.setTag(R.id.key_vip_card_brand_type, companymember.BrandType);
				card_view.setTag(R.id.key_vip_card_boss_id, companymember.BossID);
				card_view.setTag(R.id.key_vip_card_card, card);
			}
		}
	}

	// No card, one card or more cards
	private void tryStartConsumeRecordsActivity(SaleRecordBossListByCustomerIDRes resp) {
		if (resp == null) {
			return;
		}
		// With exactly one boss the detail screen opens directly; zero or several bosses go to the
		// list screen with the whole response.
		if (resp.BossList.size() == 1) {
			// Can view consume records details instead.
			BossSale bossSale = resp.BossList.get(0);
			Intent intent = new Intent(this, ConsumeRecordDetailActivity.class);
			intent.putExtra("BOSS_ID", bossSale.BossID);
			intent.putExtra("BRAND_NAME", bossSale.BrandName);
			intent.putExtra("MEMBER_ID", bossSale.MemberID);
			startActivity(intent);
		} else {
			// Go on ConsumeRecordsActivity.
			Intent intent = new Intent(this, ConsumeRecordsActivity.class);
			intent.putExtra("CONSUME_DATA", resp);
			startActivity(intent);
		}
	}

	// RPC Listener
	@Override
	public void onRequestOK(RPCInfo rpcinfo, RPCResponse response) {
		// Two independent type checks route the shared callback; a request of another type does
		// nothing here.
		if (rpcinfo.getRequest() instanceof MyMemberCardReq) {
			MyMemberCardRes resp = (MyMemberCardRes) response;
			// A valid answer replaces the cache; an invalid one is reported and the last saved
			// cards are shown instead.
			if (resp.isValid()) {
				mVipCardsData = resp;
				ObjectSaver.save(mCacheName, mVipCardsData);
			} else {
				mVipCardsData = (MyMemberCardRes) ObjectSaver.read(mCacheName);
				ErrorShower.show(resp);
			}
			// Views are built before the switcher flips so the content side is already filled when
			// it appears.
			setupViewsFromData();
			mSwitcher.showNext();
		}
		if (rpcinfo.getRequest() instanceof SaleRecordBossListByCustomerIDReq) {
			// Closes the loading dialog opened by the title bar button before any screen is
			// started.
			hideLoadingDialog();
			SaleRecordBossListByCustomerIDRes resp = (SaleRecordBossListByCustomerIDRes) response;
			if (resp.isValid()) {
				ObjectSaver.save(mCacheNameSecondary, resp);
			} else {
				ErrorShower.show(resp);
				resp = (SaleRecordBossListByCustomerIDRes) ObjectSaver.read(mCacheNameSecondary);
			}
			// resp may be null when the cache has nothing, in which case no screen opens.
			tryStartConsumeRecordsActivity(resp);
		}
	}

	@Override
	public void onRequestError(RPCInfo rpcinfo, Exception e) {
		// A network failure for the card list shows the cached cards, the same way an invalid
		// answer does.
		if (rpcinfo.getRequest() instanceof MyMemberCardReq) {
			ErrorShower.showNetworkError();
			mVipCardsData = (MyMemberCardRes) ObjectSaver.read(mCacheName);// Load cache
			setupViewsFromData();
			mSwitcher.showNext();
		}
		if (rpcinfo.getRequest() instanceof SaleRecordBossListByCustomerIDReq) {
			ErrorShower.showNetworkError();
			hideLoadingDialog();
			// Cache
			SaleRecordBossListByCustomerIDRes resp = (SaleRecordBossListByCustomerIDRes) ObjectSaver.read(mCacheNameSecondary);
			tryStartConsumeRecordsActivity(resp);
		}
	}

	// Life Cycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_cards);

		// Views and cache keys must be set before loadItems, because the callbacks use mSwitcher
		// and the cache names.
		setTitleBar();
		setupViews();
		setCacheNames();

		// The menu must exist before any card is clicked, since QRCodeShower fills and shows it.
		setMenu();
		loadItems();
	}

	// Inner Classes
	private class DetailShower implements View.OnClickListener {
		// Parameters
		private int mTargetHeight;
		/**
		 * Each animation tick moves the height by this many pixels.
		 */
		private int mChangeStep = UnitUtils.dipToPxInt(10);

		// Runtime
		private boolean mShowDetail = false;
		private View mView = null;

		// Timer
		private UIThreadTimer mAnimator = new UIThreadTimer() {
			@Override
			public void doOnUIThread() {
				// Reads the height left by the previous tick, so the animation keeps going from
				// wherever it stopped.
				int currentHeight = mView.getLayoutParams().height;
				boolean isIncreasing = currentHeight < mTargetHeight;

				// Within one step of the target it snaps and stops; with a 1:1 dip scale, 78 to
				// 200 takes twelve steps to 198, then a snap to 200.
				if (Math.abs(mTargetHeight - currentHeight) <= mChangeStep) {
					mView.getLayoutParams().height = mTargetHeight;
					stop();
				} else {
					if (currentHeight < mTargetHeight) {
						currentHeight += mChangeStep;
					}
					if (currentHeight > mTargetHeight) {
						currentHeight -= mChangeStep;
					}
					mView.getLayoutParams().height = currentHeight;
				}
				// Changing layout params alone does not resize the view; requestLayout makes the
				// new height take effect.
				mView.requestLayout();

				// Changeable scroll position...
				if (isIncreasing) {
					// Go down
					int downEdge = mView.getTop() - mScrollView.getScrollY() + mView.getLayoutParams().height;
					downEdge += UnitUtils.dipToPxInt(10);// Margin
					// downEdge is the card's bottom in the scroll view's visible frame plus a 10dp
					// margin; any overflow past the frame is scrolled away so the growing card
					// stays in view.
					if (downEdge > mScrollView.getHeight()) {
						// Offset
						mScrollView.scrollBy(0, downEdge - mScrollView.getHeight());
					}
				}
			}
		};

		/**
		 * Each click reverses the state, and starting the animator again picks up from the current
		 * height.
		 */
		public void onClick(View v) {
			mView = v;
			if (mShowDetail) {
				// To brief
				mTargetHeight = UnitUtils.dipToPxInt(78);
				mAnimator.start();
				mShowDetail = false;
			} else {
				// To detail
				// Check desc
				View desc_container = v.findViewById(R.id.desc_container);
				// Cards with description rows open taller, to 315dp instead of 200dp.
				if (desc_container.getVisibility() == View.VISIBLE) {
					mTargetHeight = UnitUtils.dipToPxInt(315);
				} else {
					mTargetHeight = UnitUtils.dipToPxInt(200);
				}
				mAnimator.start();
				mShowDetail = true;
			}
		}
	}

	private class QRCodeShower implements View.OnClickListener {
		public void onClick(View v) {
			String qr_code_content = (String) v.getTag();
			// An empty or missing card code is shown and encoded as "0", so the menu always opens
			// with something to show.
			if (qr_code_content == null || qr_code_content.equals("")) {
				qr_code_content = "0";
			}
			if (qr_code_content != null && qr_code_content.length() > 0) {
				{
					TextView TV_card_code = (TextView) mAlphaScaleMenu.findViewById(R.id.card_code);
					TV_card_code.setText(qr_code_content);
				}

				// Bar code
				try {
					ImageView IMG_bar_code = (ImageView) mAlphaScaleMenu.findViewById(R.id.bar_code);

					int width = UnitUtils.dipToPxInt(240);
					int height = UnitUtils.dipToPxInt(120);

					MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
					// The writer is asked for a 240 by 120 dp matrix, and the loop below copies it
					// pixel by pixel.
					BitMatrix bitMatrix = multiFormatWriter.encode(qr_code_content, BarcodeFormat.CODE_128, width, height);

					Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					for (int i = 0; i < width; i++) {
						for (int j = 0; j < height; j++) {
							// Unset cells are transparent, so the menu background shows through
							// the bars.
							imageBitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.TRANSPARENT);
						}
					}

					IMG_bar_code.setImageBitmap(imageBitmap);
				} catch (Exception e) {
					Log.e("CREATE BAR CODE", "Failed!", e);
				}

				// QR code
				try {
					ImageView IMG_qr_code = (ImageView) mAlphaScaleMenu.findViewById(R.id.qr_code);

					int width = UnitUtils.dipToPxInt(150);
					int height = UnitUtils.dipToPxInt(150);

					QRCodeWriter qrCodeWriter = new QRCodeWriter();
					Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
					// Highest error correction level, with UTF-8 so non-ASCII card codes can be
					// encoded.
					hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
					hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
					BitMatrix bitMatrix = qrCodeWriter.encode(qr_code_content, BarcodeFormat.QR_CODE, width, height, hints);
					int margin = 0;
					int bitMatrixWidth = bitMatrix.getWidth();
					int bitMatrixHeight = bitMatrix.getHeight();
					// The first set cell on the diagonal marks the blank border to crop
					for (int y = 0; y < bitMatrixWidth && y < bitMatrixHeight; y++) {
						if (bitMatrix.get(y, y)) {
							margin = y;
							break;
						}
					}
					// Cropping the found margin from each side: a 150-pixel matrix whose first
					// dark diagonal cell is at 12 becomes 126 by 126; if none is found the margin
					// stays 0 and nothing is cropped.
					int croppedWidth = bitMatrixWidth - margin * 2;
					int croppedHeight = bitMatrixHeight - margin * 2;
					Bitmap imageBitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888);

					for (int i = 0; i < croppedWidth; i++) {
						for (int j = 0; j < croppedHeight; j++) {
							imageBitmap.setPixel(i, j, bitMatrix.get(i + margin, j + margin) ? Color.BLACK : Color.TRANSPARENT);
						}
					}

					IMG_qr_code.setImageBitmap(imageBitmap);
				} catch (Exception e) {
					Log.e("CREATE QR CODE", "Failed!", e);
				}

				// Shown even if either image failed, since each encoder has its own catch that
				// only logs.
				mAlphaScaleMenu.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_l_img:
			finish();
			break;
		case R.id.title_bar_r_btn: {
			// Load consume records.
			showLoadingDialog();// Loading

			// The answer goes to onRequestOK or onRequestError, both of which close the loading
			// dialog.
			SaleRecordBossListByCustomerIDReq request = new SaleRecordBossListByCustomerIDReq();
			request.CustomerID = Config.getCustomerID();
			request.OAuthToken = Config.getOAuthToken();
			NetRequester.saleRecordBossListByCustomerID(request, this);
		}
			break;
		}
	}
}
