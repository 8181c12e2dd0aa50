/*
 * Shows a chat-style conversation of private letters between the signed-in customer and one boss,
 * whose id comes from the launching intent. Letters are fetched page by page from the server,
 * newest page first, and merged by date with the customer's pending outgoing messages that
 * ObjectSaver keeps between sessions. The merged list is held oldest first in mData, so the newest
 * letter sits at the bottom and scrolling to the top pulls in an older page. Text and image
 * replies are appended right away and handed to InputMessageProcessor; its upload progress and
 * results come back through onDataSended, onRequestOK and onRequestError, which update the visible
 * row found by TimeStamp. Adapter row 0 is always a loading header, so every adapter position is
 * one more than its mData index.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.app.SDCardPaths;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.ChildInfoItem;
import com.arcsoft.beautylink.net.data.PrivateLetter;
import com.arcsoft.beautylink.net.req.DelMyPrivateLetterReq;
import com.arcsoft.beautylink.net.req.MyPrivateLetterListV2Req;
import com.arcsoft.beautylink.net.req.PrivateLetterReplayImgReq;
import com.arcsoft.beautylink.net.req.PrivateLetterReplayReq;
import com.arcsoft.beautylink.net.res.MyPrivateLetterListV2Res;
import com.arcsoft.beautylink.net.res.PrivateLetterReplayImgRes;
import com.arcsoft.beautylink.net.res.PrivateLetterReplayRes;
import com.arcsoft.beautylink.push.JPushData;
import com.arcsoft.beautylink.utils.DateUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.InputBarController;
import com.arcsoft.beautylink.utils.InputMessageProcessor;
import com.arcsoft.beautylink.utils.LoadingViewController;
import com.arcsoft.beautylink.utils.SlideMenuController;
import com.belrolia.helpers.cache.BitmapCache;
import com.belrolia.helpers.cache.BitmapInfo;
import com.belrolia.helpers.cache.BitmapInfoListener;
import com.belrolia.helpers.cache.BitmapSourceURL;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.menu.AlphaScaleMenu;
import com.belrolia.helpers.menu.AnimatedMenu;
import com.belrolia.helpers.menu.BubbleMenu;
import com.belrolia.helpers.menu.OnMenuBgClickListener;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.modules.EventNotifier.EventHandler;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCDataSendListener;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.BitmapUtils;
import com.belrolia.helpers.utils.CalendarUtils;
import com.belrolia.helpers.utils.SecurityUtils;
import com.belrolia.helpers.utils.StringUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.widgets.ImageViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity serves as its own click, RPC result, upload progress, menu background and event
 * listener, so each callback below branches on a view id or on the request class.
 */
public class PrivateLettersActivity extends BaseActivity implements OnClickListener, RPCListener, RPCDataSendListener,
        OnMenuBgClickListener, EventHandler {

    /**
     * One-based page number of the latest list request; page 1 is treated as a full refresh in
     * onRequestOK.
     */
    private int mPageIndex = 1;
    /**
     * A response holding exactly this many letters is taken to mean older pages may exist.
     */
    private int mPageSize = 20;
    /**
     * Set by loadPage and cleared only when a list request finishes or fails, so onScroll cannot
     * start a second request while one is in flight.
     */
    private boolean mIsLoading = false;
    /**
     * Starts false, so no older page is requested until a full first page has arrived.
     */
    private boolean mHasMoreData;
    private ListView mListView;
    private PrivateLetterAdapter mAdapter;
    /**
     * Boss id from the "BossID" intent extra; it is part of both cache keys and of every reply and
     * list request.
     */
    private String mBossID;
    /**
     * Key for the cached first page, unique per customer and boss.
     */
    private String mCacheName;
    /**
     * Merged conversation, oldest at index 0; server letters are inserted at the front and new
     * replies are appended at the end.
     */
    private List<PrivateLetter> mData;
    /**
     * Header view returned for adapter row 0; it shows a spinner while more pages exist and is
     * hidden otherwise.
     */
    private View mLoadingViewContainer;
    private AlphaScaleMenu mPicPopup;
    private BubbleMenu mDelPopup;
    private SlideUpMenu mDelConfirmMenu;
    private SlideUpMenu mResendConfirmMenu;

    /**
     * Must run after getIntentExtra, because the key embeds mBossID.
     */
    private void setCacheName() {
        mCacheName = "MyPrivateLettersActivity-" + Config.getCustomerID() + "-" + mBossID + "-mData";
    }

    /**
     * The back image uses this activity as its listener, and onClick finishes on title_bar_l_img.
     */
    private void setTitleBar() {
        ImageView lImg = (ImageView) findViewById(R.id.title_bar_l_img);
        lImg.setContentDescription("title_bar_l_img");
        lImg.setImageResource(R.drawable.btn_title_bar_back);
        lImg.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_bar_text);
        titleText.setContentDescription("title_bar_text");
        titleText.setText(SlideMenuController.getCompanyName(mBossID));
    }

    /**
     * Pending outgoing messages for this boss and customer, read from the "InputMessage-" key; the
     * merge walks it from its last element down, so it is expected oldest first.
     */
    private List<PrivateLetter> mInputList;
    /**
     * Index of the newest pending message not yet merged; it only moves down, carries over between
     * pages, and is reset to the end on page 1.
     */
    private int mInputIndex;

    private void setListView() {
        mInputList = (List<PrivateLetter>) ObjectSaver.read("InputMessage-" + mBossID + "-" + Config.getCustomerID());
        if (mInputList == null) {
            mInputList = new ArrayList<PrivateLetter>();
        }
        mInputIndex = mInputList.size() - 1;

        mData = new ArrayList<PrivateLetter>();
        // The last cached first page is shown at once, before the network reply arrives.
        List<PrivateLetter> list = (List<PrivateLetter>) ObjectSaver.read(mCacheName);
        if (list == null) {
            // With no cache, only the pending messages are shown until the first page loads.
            mData.addAll(mInputList);
        } else {
            // The merge expects the letter list newest first. Example: letters [L3 10:05, L2
            // 10:00] and pending [P1 10:02, P2 10:07] give [P2], then [L3, P2], then [P1, L3, P2],
            // then [L2, P1, L3, P2].
            for (PrivateLetter letter : list) {
                Calendar letterDate = DateUtils.getCalendarFromDate(letter.Date);
                // Pending messages older than every letter in this list stay unmerged; mInputIndex
                // keeps them for the next page.
                while ((mInputIndex >= 0)) {
                    PrivateLetter pending = mInputList.get(mInputIndex);
                    Calendar pendingDate = DateUtils.getCalendarFromDate(pending.Date);
                    // The comparison is strict, so a pending message with the same time as a
                    // letter is placed before it.
                    if (pendingDate.after(letterDate)) {
                        mData.add(0, pending);
                        mInputIndex--;
                    } else {
                        break;
                    }
                }
                mData.add(0, letter);
            }
        }

        mAdapter = new PrivateLetterAdapter();
        mLoadingViewContainer = getLayoutInflater().inflate(R.layout.item_loading_view, null);
        mListView = (ListView) findViewById(R.id.list_view);
        // Paging is driven from scroll callbacks rather than from a button.
        mListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // firstVisibleItem 0 means the loading header is on screen. The mIsLoading check keeps
            // repeated scroll callbacks from stacking requests.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mIsLoading && firstVisibleItem == 0 && mHasMoreData) {
                    loadNextPage();
                }
            }
        });
        // Any touch on the list collapses the input bar.
        mListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputBarController inputBar = (InputBarController) findViewById(R.id.input_bar);
                inputBar.hideInputBar();
                // Returning false leaves the touch to the list, so scrolling, clicks and long
                // clicks still work.
                return false;
            }
        });
        mListView.setContentDescription("list_view");
        // Removing the divider keeps the rows looking like chat bubbles.
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The reply comes back through onRequestOK or onRequestError, because this activity is passed
     * as the RPC listener.
     */
    private void loadPage() {
        mIsLoading = true;
        MyPrivateLetterListV2Req req = new MyPrivateLetterListV2Req();
        req.PageIndex = mPageIndex;
        req.PageSize = mPageSize;
        req.BossID = mBossID;
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();
        NetRequester.myPrivateLetterList_V2(req, this);
    }

    /**
     * Also called when a pushed letter arrives, and onRequestOK then rebuilds mData from scratch.
     */
    private void loadFirstPage() {
        mPageIndex = 1;
        loadPage();
    }

    /**
     * The page number is raised before the request is sent, so onRequestOK sees the page it asked
     * for.
     */
    private void loadNextPage() {
        mPageIndex++;
        loadPage();
    }

    /**
     * Each menu's content view takes this activity as its click listener, so the menu button ids
     * are handled in onClick.
     */
    private void setMenus() {
        mPicPopup = new AlphaScaleMenu(this, R.color.black);
        mPicPopup.setContentView(R.layout.image_viewer, this);

        // The background listener on the delete bubble and the delete confirmation routes outside
        // taps to onMenuBgClick.
        mDelPopup = new BubbleMenu(this, R.color.transparent);
        mDelPopup.setAnimationTimeout(100);
        mDelPopup.setContentView(R.layout.menu_del_private_letter, this);
        mDelPopup.setOnMenuBgClickListener(this);

        mDelConfirmMenu = new SlideUpMenu(this, R.color.half_transparent);
        mDelConfirmMenu.setContentView(R.layout.menu_del_confirm, this);
        mDelConfirmMenu.setOnMenuBgClickListener(this);

        // The resend menu has no background listener; only its two buttons close it.
        mResendConfirmMenu = new SlideUpMenu(this, R.color.half_transparent);
        mResendConfirmMenu.setContentView(R.layout.menu_resend_confirm, this);
    }

    /**
     * The viewer is cleared first so the previous picture does not show while the new one loads.
     */
    private void showPicPopup(String url) {
        ((ImageViewer) mPicPopup.getContentView()).setBitmap(null);
        // The listener can be called before the bitmap is ready, so only a callback that carries a
        // bitmap updates the viewer.
        BitmapCache.getOnUIThread(new BitmapSourceURL(url), new BitmapInfoListener() {

            @Override
            public void onBitmapInfoChange(BitmapInfo bitmapInfo) {
                if (bitmapInfo.isGetBitmap()) {
                    ImageViewer view = (ImageViewer) mPicPopup.getContentView();
                    view.setBitmap(bitmapInfo.getBitmap());
                }
            }
        });
        mPicPopup.show();
    }

    /**
     * The latest touch event and its coordinates, used by showDelPopup to place the bubble and to
     * cancel the gesture.
     */
    private MotionEvent mMotionEvent;
    private float mLastTouchX;
    private float mLastTouchY;

    /**
     * Every touch for the window passes here first, so the last finger position is known when a
     * long click fires.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mMotionEvent = ev;
        mLastTouchX = ev.getX();
        mLastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    private int mClickedPosition;
    private View mLastSelectedView;

    /**
     * position is the adapter position, so the data index is position - 1; it is kept in
     * mClickedPosition for delete_ok.
     */
    private void showDelPopup(int position, View view) {
        mClickedPosition = position;

        int x = (int) mLastTouchX;
        int y = (int) mLastTouchY;
        // measure(0, 0) passes UNSPECIFIED specs, so the bubble reports its natural size before it
        // is shown.
        mDelPopup.getContentView().measure(0, 0);
        // The bubble is centred on the finger, moved 3dp left and raised by its height plus 53dp.
        // Example: touch x 500, width 200, density 2: x = 500 - 100 - 6 = 394.
        x -= mDelPopup.getContentView().getMeasuredWidth() / 2;
        x -= UnitUtils.dipToPxInt(3);
        y -= mDelPopup.getContentView().getMeasuredHeight();
        y -= UnitUtils.dipToPxInt(53);
        mDelPopup.show(x, y);
        // Sending a cancel through the window ends the gesture that raised the long click, so
        // lifting the finger does not also count as a click on the row.
        mMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
        dispatchTouchEvent(mMotionEvent);

        // Bubbles and the single card highlight themselves; other views, such as child rows of a
        // multi-item card or its big header, highlight their parent.
        switch (view.getId()) {
            case R.id.talk_content_img:
            case R.id.talk_content_txt:
            case R.id.single_layout:
                mLastSelectedView = view;
                break;
            default:
                mLastSelectedView = (View) view.getParent();
                break;
        }
        mLastSelectedView.setSelected(true);
    }

    /**
     * A tap outside the delete bubble dismisses it, so the highlighted row is cleared.
     */
    @Override
    public void onMenuBgClick(AnimatedMenu menu) {
        if (menu == mDelPopup) {
            mLastSelectedView.setSelected(false);
        }
    }

    /**
     * mBossID is null if the extra is missing; every later step depends on it.
     */
    private void getIntentExtra() {
        mBossID = getIntent().getStringExtra("BossID");
    }

    /**
     * The input bar is shown only when the boss accepts replies, but the send, gallery and camera
     * buttons get listeners either way.
     */
    private void setInputBar() {
        if (SlideMenuController.getBossCanReply(mBossID)) {
            InputBarController inputBar = (InputBarController) findViewById(R.id.input_bar);
            inputBar.setVisibility(View.VISIBLE);
            inputBar.setListView(mListView);
        }
        // Registering here lets InputMessageProcessor report progress and results back to this
        // activity.
        InputMessageProcessor.registerListener(this, this);
        findViewById(R.id.gallery).setOnClickListener(this);
        findViewById(R.id.take_photo).setOnClickListener(this);

        // onClick reads and clears this field when the send button is pressed.
        mInputText = (EditText) findViewById(R.id.edit_input);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    /**
     * The call order matters: the boss id is read before the cache key is built, and the list and
     * pending messages are set up before the first page is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideFinishEnabled(false);
        setContentView(R.layout.activity_private_letters);
        getIntentExtra();
        setCacheName();
        setTitleBar();
        setListView();
        loadFirstPage();
        setMenus();
        setInputBar();
        // Removes this boss's letter notification, since the conversation is now on screen.
        clearJPushNotification(DataTypes.JPUSH_PRIVATE_LETTER + "-" + mBossID);
        // Each new pushed letter reloads the first page through onEventArisen until onDestroy
        // unregisters.
        EventNotifier.register(AppEvents.RECEIVED_PRIVATE_LETTER, this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops pushes from reaching a destroyed activity.
        EventNotifier.unregister(AppEvents.RECEIVED_PRIVATE_LETTER, this);
        super.onDestroy();
    }

    /**
     * Request codes that tell camera results from gallery results in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x1;
    private static final int REQUEST_GET_PHOTO = 0x2;

    /**
     * Both branches turn the picture into PNG bytes, store them under a local placeholder URL,
     * append an image row and start the upload. A canceled result does nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode != RESULT_CANCELED) {
                    try {
                        // The camera writes its file to TEMP_IMG_PATH, as set in onClick; the
                        // decode limit passed is 2 * 2^20 = 2,097,152.
                        Bitmap photo = BitmapUtils.decodeFileRestrictDataSize(SDCardPaths.TEMP_IMG_PATH, 2 * (1 << 20));
                        // Only this camera branch applies the EXIF rotation.
                        photo = BitmapUtils.rotateByExifInfo(photo, SDCardPaths.TEMP_IMG_PATH);
                        // Bounds the picture to 1280 by 1280 before it is encoded.
                        photo = BitmapUtils.scaleCenterInside(photo, 1280, 1280, true);
                        byte[] imageData = BitmapUtils.convertToBytes(photo, Bitmap.CompressFormat.PNG, 100);

                        int uid = Config.getCustomerID();
                        String token = Config.getOAuthToken();
                        // A random 32-character path makes each placeholder URL, and so each cache
                        // file, unique.
                        String virtualUrl = "http://localhost/" + StringUtils.random(32);
                        java.net.URL url = new java.net.URL(virtualUrl);
                        // The file name is the MD5 of the URL path, the same derivation resend_ok
                        // uses to read the bytes back.
                        String md5 = SecurityUtils.getMD5String(url.getPath());
                        File file = new File(SDCardPaths.BMP_CACHE_PATH + "/" + md5);
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(imageData);
                        fos.flush();
                        fos.close();

                        // IsCustomerReply 1 selects the right-hand bubble layouts, and MessageType
                        // 2 selects the image row in getView.
                        PrivateLetter item = new PrivateLetter();
                        item.IsCustomerReply = 1;
                        item.MessageType = 2;
                        item.CoverImg = virtualUrl;
                        item.IconUrl = Config.getUserPhotoUrl();
                        // TimeStamp identifies this row later, when toggleSendFailIcon and
                        // updateView search for it.
                        item.TimeStamp = System.currentTimeMillis();
                        item.Date = CalendarUtils.format(Calendar.getInstance(), "yyyy/MM/dd HH:mm:ss");
                        // The new message goes at the end, since mData is oldest first, and the
                        // list then scrolls to it.
                        mData.add(item);
                        notifyDataSetChanged();
                        mListView.setSelection(mData.size() - 1);

                        // The item is passed along with the bytes, so it comes back as the RPC
                        // extra in progress and result callbacks.
                        InputMessageProcessor.privateLetterReplayImg(item, uid, mBossID, token, imageData);
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.error_upload, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_GET_PHOTO:
                if (resultCode != RESULT_CANCELED) {
                    try {
                        Uri uri = data.getData();
                        // The gallery returns a content Uri, which is read through the content
                        // resolver.
                        InputStream in = getContentResolver().openInputStream(uri);
                        // Unlike the camera branch, this decode has no size limit and no EXIF
                        // rotation.
                        Bitmap photo = BitmapFactory.decodeStream(in);
                        in.close();
                        photo = BitmapUtils.scaleCenterInside(photo, 1280, 1280, true);
                        byte[] imageData = BitmapUtils.convertToBytes(photo, Bitmap.CompressFormat.PNG, 100);

                        int uid = Config.getCustomerID();
                        String token = Config.getOAuthToken();
                        String virtualUrl = "http://localhost/" + StringUtils.random(32);
                        java.net.URL url = new java.net.URL(virtualUrl);
                        String md5 = SecurityUtils.getMD5String(url.getPath());
                        File file = new File(SDCardPaths.BMP_CACHE_PATH + "/" + md5);
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(imageData);
                        fos.flush();
                        fos.close();

                        PrivateLetter item = new PrivateLetter();
                        item.IsCustomerReply = 1;
                        item.MessageType = 2;
                        item.CoverImg = virtualUrl;
                        item.IconUrl = Config.getUserPhotoUrl();
                        item.TimeStamp = System.currentTimeMillis();
                        item.Date = CalendarUtils.format(Calendar.getInstance(), "yyyy/MM/dd HH:mm:ss");
                        mData.add(item);
                        notifyDataSetChanged();
                        mListView.setSelection(mData.size() - 1);

                        InputMessageProcessor.privateLetterReplayImg(item, uid, mBossID, token, imageData);

                    } catch (Exception e) {
                        Toast.makeText(this, R.string.error_upload, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /** Called when the view is clicked. */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_cancel:
                // Closing the menu without a resend leaves the failed item and its icon as they
                // were.
                mResendConfirmMenu.hide();
                break;
            case R.id.title_bar_l_img:
                finish();
                break;
            case R.id.image_viewer:
                mPicPopup.hide();
                break;
            // A resend moves the failed item to the end, as the newest message, and scrolls past
            // the last row so the list lands on it.
            case R.id.resend_ok:
                mResendConfirmMenu.hide();
                mData.remove(mResendItem);
                mData.add(mResendItem);
                notifyDataSetChanged();
                mListView.setSelection(Integer.MAX_VALUE);
                // A non-null Summary marks a text reply; otherwise the image bytes are read back
                // from the cache file written when the picture was picked.
                if (mResendItem.Summary != null) {
                    InputMessageProcessor.privateLetterReplay(mResendItem, "", "", "", "", mResendItem.Summary, mBossID,
                            Config.getCustomerID(), Config.getOAuthToken());
                } else {
                    try {
                        java.net.URL url = new java.net.URL(mResendItem.CoverImg);
                        String md5 = SecurityUtils.getMD5String(url.getPath());
                        File file = new File(SDCardPaths.BMP_CACHE_PATH + "/" + md5);
                        FileInputStream fis = new FileInputStream(file);
                        // The buffer is sized from the file length and filled with one read call.
                        byte[] imageData = new byte[(int) file.length()];
                        fis.read(imageData);
                        fis.close();
                        InputMessageProcessor.privateLetterReplayImg(mResendItem, Config.getCustomerID(), mBossID,
                                Config.getOAuthToken(), imageData);
                    } catch (Exception e) {
                    }
                }
                break;
            // Deleting takes two steps: the bubble's delete button opens the confirmation menu.
            case R.id.delete_private_letter:
                mDelPopup.hide();
                mDelConfirmMenu.show();
                break;
            case R.id.delete_cancel:
                mDelConfirmMenu.hide();
                // Cancelling also clears the highlight set by showDelPopup.
                mLastSelectedView.setSelected(false);
                break;
            case R.id.delete_ok:
                // mClickedPosition is an adapter position, so one is subtracted to get the mData
                // index.
                PrivateLetter delete = mData.get(mClickedPosition - 1);
                String pId = "" + delete.TitleID;
                // A failed local message is also removed from the saved pending store and from
                // mInputList, so a later merge does not bring it back.
                if (delete.bSendFailed) {
                    InputMessageProcessor.removeItem(delete);
                    mInputList.remove(delete);
                }
                DelMyPrivateLetterReq req = new DelMyPrivateLetterReq();
                req.PID = pId;
                req.CustomerID = Config.getCustomerID();
                req.OAuthToken = Config.getOAuthToken();
                // The delete response is not checked; the row is removed locally right away.
                NetRequester.delMyPrivateLetter(req, this);
                mDelConfirmMenu.hide();
                mLastSelectedView.setSelected(false);
                mData.remove(mClickedPosition - 1);
                notifyDataSetChanged();
                break;
            case R.id.send_fail_view:
                // The tag holds the failed item, set in getView or toggleSendFailIcon.
                mResendItem = (PrivateLetter) v.getTag();
                mResendConfirmMenu.show();
                break;
            case R.id.take_photo:
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera is told to write to TEMP_IMG_PATH, the file the REQUEST_TAKE_PHOTO
                // branch decodes.
                File file = new File(SDCardPaths.TEMP_IMG_PATH);
                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(takeIntent, REQUEST_TAKE_PHOTO);
                break;
            case R.id.gallery:
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, REQUEST_GET_PHOTO);
                break;
            case R.id.btn_send:
                // The field is cleared even when the trimmed text is empty, but only non-empty
                // text is sent.
                String input = mInputText.getText().toString().trim();
                mInputText.setText("");
                if (!"".equals(input)) {
                    PrivateLetter item = new PrivateLetter();
                    item.IsCustomerReply = 1;
                    item.MessageType = 1;
                    item.Summary = input;
                    item.IconUrl = Config.getUserPhotoUrl();
                    // The date uses the same pattern as image replies, so the date merge can place
                    // it among server letters.
                    item.Date = (String) DateFormat.format("yyyy/MM/dd HH:mm:ss", Calendar.getInstance());
                    mData.add(item);
                    notifyDataSetChanged();
                    mListView.setSelection(mData.size() - 1);

                    InputMessageProcessor.privateLetterReplay(item, "", "", "", "", input, mBossID,
                            Config.getCustomerID(), Config.getOAuthToken());
                }
                break;
        }
    }

    /**
     * Assigned in setInputBar; read by the send button handler.
     */
    private EditText mInputText;
    /**
     * The failed item chosen from its send_fail_view, used when resend_ok is pressed.
     */
    private PrivateLetter mResendItem;

    /**
     * Handles list pages, text reply results and image reply results, told apart by the request
     * class.
     */
    @Override
    public void onRequestOK(RPCInfo info, RPCResponse response) {
        if (info.getRequest() instanceof MyPrivateLetterListV2Req) {
            MyPrivateLetterListV2Res res = (MyPrivateLetterListV2Res) response;
            if (res.isValid()) {
                // The first visible row and its pixel offset are saved so the view can stay in
                // place after older letters are inserted above it.
                int position = mListView.getFirstVisiblePosition();
                View firstView = mListView.getChildAt(0);
                int top = firstView == null ? 0 : firstView.getTop();
                // Page 1 replaces everything: the list is emptied, the server page is cached for
                // the next launch, and the pending merge starts over from the newest pending
                // message.
                if (mPageIndex == 1) {
                    mData.clear();
                    ObjectSaver.save(mCacheName, res.List);
                    mInputIndex = mInputList.size() - 1;
                }
                // Counts rows inserted at the front, letters and merged pending messages, to shift
                // the saved scroll position.
                int pageCount = 0;
                for (PrivateLetter letter : res.List) {
                    Calendar letterDate = DateUtils.getCalendarFromDate(letter.Date);
                    while ((mInputIndex >= 0)) {
                        PrivateLetter pending = mInputList.get(mInputIndex);
                        Calendar pendingDate = DateUtils.getCalendarFromDate(pending.Date);
                        if (pendingDate.after(letterDate)) {
                            mData.add(0, pending);
                            pageCount++;
                            mInputIndex--;
                        } else {
                            break;
                        }
                    }
                    mData.add(0, letter);
                    pageCount++;
                }
                // Example: a full page adding 20 letters and 1 pending message with position 3
                // gives 24; a short page gives 23.
                if (res.List.size() == mPageSize) {
                    mHasMoreData = true;
                    position += pageCount;
                } else {
                    mHasMoreData = false;
                    position += pageCount - 1;
                }
                // The header shows a spinner while more pages may exist and is hidden once the
                // oldest page has loaded.
                if (mHasMoreData) {
                    LoadingViewController.setLoading(mLoadingViewContainer);
                } else {
                    LoadingViewController.setCompleteInvisible(mLoadingViewContainer);
                }
                notifyDataSetChanged();
                mListView.setSelectionFromTop(position, top);
            } else {
                ErrorShower.show(res);
            }
            // Cleared for both valid and invalid responses, so scrolling can retry.
            mIsLoading = false;
        } else if (info.getRequest() instanceof PrivateLetterReplayReq) {
            // The extra is the PrivateLetter given to InputMessageProcessor; its bSendFailed flag
            // decides whether the fail icon shows.
            PrivateLetter pl = (PrivateLetter) info.getExtra();
            toggleSendFailIcon(pl);
            PrivateLetterReplayRes res = (PrivateLetterReplayRes) response;
            if (res.isNotValid()) {
                ErrorShower.show(res);
            }
        } else if (info.getRequest() instanceof PrivateLetterReplayImgReq) {
            PrivateLetter pl = (PrivateLetter) info.getExtra();
            toggleSendFailIcon(pl);
            PrivateLetterReplayImgRes res = (PrivateLetterReplayImgRes) response;
            if (res.isNotValid()) {
                ErrorShower.show(res);
            }
        }
    }

    /**
     * A failed list request stops paging, resets the header and clears the loading flag.
     */
    @Override
    public void onRequestError(RPCInfo info, Exception exception) {
        if (info.getRequest() instanceof MyPrivateLetterListV2Req) {
            mHasMoreData = false;
            mIsLoading = false;
            LoadingViewController.setCompleteInvisible(mLoadingViewContainer);
            notifyDataSetChanged();
        } else if (info.getRequest() instanceof PrivateLetterReplayReq) {
            PrivateLetter pl = (PrivateLetter) info.getExtra();
            toggleSendFailIcon(pl);
        } else if (info.getRequest() instanceof PrivateLetterReplayImgReq) {
            PrivateLetter pl = (PrivateLetter) info.getExtra();
            toggleSendFailIcon(pl);
        }
        // A network error is shown for every failed request type.
        ErrorShower.showNetworkError();
    }

    /**
     * Integer percentage of bytes sent. Example: 3000 of 12000 gives 25.
     */
    @Override
    public void onDataSended(RPCInfo info, int dataSended, int length) {
        PrivateLetter pl = (PrivateLetter) info.getExtra();
        updateView(pl, dataSended * 100 / length);
    }

    /**
     * A pushed letter clears the new-letter flag for the pushing boss and reloads the first page,
     * which also re-merges pending messages.
     */
    @Override
    public void onEventArisen(int eventType, final Object arg) {
        switch (eventType) {
            case AppEvents.RECEIVED_PRIVATE_LETTER:
                Config.setHasNewPrivateLetter(((JPushData) arg).BossID, false);
                loadFirstPage();
                break;
        }
    }

    /**
     * Only rows on screen are checked, from the bottom, where recent replies sit; rows off screen
     * pick up the state from bSendFailed when getView rebuilds them.
     */
    private void toggleSendFailIcon(PrivateLetter pl) {
        for (int i = mListView.getChildCount() - 1; i >= 0; i--) {
            View v = mListView.getChildAt(i);
            PrivateLetter item = (PrivateLetter) v.getTag();
            if ((item != null) && (pl.TimeStamp == item.TimeStamp)) {
                ImageView iv = (ImageView) v.findViewById(R.id.send_fail_view);
                if (iv != null) {
                    // The tag is set again here because onClick reads the item from the fail icon.
                    iv.setTag(item);
                    if (pl.bSendFailed) {
                        iv.setVisibility(View.VISIBLE);
                        iv.setOnClickListener(this);
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                }
                // The search stops at the first row whose TimeStamp matches.
                break;
            }
        }
    }

    /**
     * Finds the on-screen row of the uploading item by TimeStamp and updates its percentage label;
     * at 100 the label is hidden.
     */
    private void updateView(PrivateLetter pl, int progress) {
        for (int i = mListView.getChildCount() - 1; i >= 0; i--) {
            View v = mListView.getChildAt(i);
            PrivateLetter item = (PrivateLetter) v.getTag();
            if ((item != null) && (pl.TimeStamp == item.TimeStamp)) {
                TextView tv = (TextView) v.findViewById(R.id.img_progress);
                if (progress == 100) {
                    tv.setVisibility(View.INVISIBLE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.requestLayout();
                    tv.setText(progress + "%");
                }
                break;
            }
        }
    }

    /**
     * Every data change goes through here, so the list and the empty view are never shown
     * together.
     */
    private void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        if ((mData == null) || (mData.size() == 0)) {
            mListView.setVisibility(View.GONE);
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    /** for listview */
    private class PrivateLetterAdapter extends BaseAdapter {
        /**
         * One extra row for the loading header, even when there is no data.
         */
        public int getCount() {
            return mData == null ? 1 : mData.size() + 1;
        }

        /**
         * Position 0, the header, and any out-of-range position give null.
         */
        public PrivateLetter getItem(int position) {
            int dataPosition = position - 1;
            return (mData == null) || (dataPosition < 0) || (dataPosition >= mData.size()) ? null : mData
                    .get(dataPosition);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * position is captured per view, so a long click deletes the row that was bound when the
         * view was built.
         */
        private void setItemDeleteAble(final int position, View view) {
            view.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showDelPopup(position, v);
                    // Returning true consumes the long click, so no normal click follows it.
                    return true;
                }
            });
        }

        /**
         * Attaches the delete handler to a child view found by id rather than to the whole row.
         */
        private void setItemDeleteAble(final int position, View view, int id) {
            setItemDeleteAble(position, view.findViewById(id));
        }

        /**
         * A fresh view is inflated on every call; the row layout depends on MessageType (1 text, 2
         * image, 3 info card) and on whether the customer sent it.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The header must be returned before getItem, which gives null for position 0.
            if (position == 0) {
                return mLoadingViewContainer;
            }

            final PrivateLetter item = getItem(position);
            switch (item.MessageType) {
                case 1:
                    if (item.IsCustomerReply == 1) {
                        convertView = getLayoutInflater().inflate(R.layout.item_talk_bubble_txt_2, null);
                        BitmapView headView = (BitmapView) convertView.findViewById(R.id.talk_head_2);
                        // The customer's placeholder avatar follows their sex setting; no setting
                        // uses the female image.
                        switch (Config.getUserSex()) {
                            case DataTypes.USER_SEX_MALE:
                                headView.setEmptyDrawableResource(R.drawable.icon_picture_male);
                                break;
                            case DataTypes.USER_SEX_NONE:
                            case DataTypes.USER_SEX_FEMALE:
                                headView.setEmptyDrawableResource(R.drawable.icon_picture_female);
                                break;
                        }
                        headView.setErrorDrawableAsEmptyDrawable();
                        headView.loadFromURLSource(item.IconUrl, BitmapFilters.CROP_40_5);
                        // Only customer bubbles have a fail icon, shown when the item's send
                        // failed and wired to the resend flow.
                        View sfv = convertView.findViewById(R.id.send_fail_view);
                        sfv.setTag(item);
                        if (item.bSendFailed) {
                            sfv.setVisibility(View.VISIBLE);
                            sfv.setOnClickListener(PrivateLettersActivity.this);
                        } else {
                            sfv.setVisibility(View.GONE);
                        }
                    } else {
                        convertView = getLayoutInflater().inflate(R.layout.item_talk_bubble_txt, null);
                        BitmapView headView = (BitmapView) convertView.findViewById(R.id.talk_head);
                        headView.setEmptyDrawableResource(R.drawable.img_default_brand_round_corner_small);
                        headView.setErrorDrawableAsEmptyDrawable();
                        headView.loadFromURLSource(item.IconUrl, BitmapFilters.CROP_40_5);
                    }
                    ((TextView) convertView.findViewById(R.id.time_stamp))
                            .setText(DateUtils.formatDate(PrivateLettersActivity.this, item.Date));
                    TextView contentText = (TextView) convertView.findViewById(R.id.talk_content_txt);
                    // The HTML is parsed and its URL spans collected; clearSpans then drops all
                    // formatting, and each link range gets a ClickableSpan instead.
                    Spannable html = (Spannable) Html.fromHtml(item.Summary);
                    URLSpan[] urls = html.getSpans(0, html.length(), URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(html);
                    style.clearSpans();// should clear old spans
                    for (URLSpan url : urls) {
                        ClickableSpan clickSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent it = null;
                                if (DataTypes.CATEGORY_CODE_BOOKING.equals(item.CategoryCode)) {
                                    it = new Intent(PrivateLettersActivity.this, BookProductDetailActivity.class);
                                } else if (DataTypes.CATEGORY_CODE_TRYING.equals(item.CategoryCode)) {
                                    it = new Intent(PrivateLettersActivity.this, TryProductDetailActivity.class);
                                }
                                if (it != null) {
                                    it.putExtra("CategoryCode", item.CategoryCode);
                                    it.putExtra("TitleID", item.MessageID);
                                    it.putExtra("BossID", mBossID);
                                    startActivity(it);
                                }
                            }

                            // Links keep the link color but lose the underline.
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(ds.linkColor);
                                ds.setUnderlineText(false);
                            }
                        };
                        style.setSpan(clickSpan, html.getSpanStart(url), html.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Html.fromHtml leaves newlines after block tags, which would add blank space
                    // at the bottom of the bubble.
                    while ((style.length() >= 1) && (style.charAt(style.length() - 1) == '\n')) {
                        style.delete(style.length() - 1, style.length());
                    }
                    contentText.setText(style);
                    // Without LinkMovementMethod the clickable spans would not get taps.
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    setItemDeleteAble(position, convertView, R.id.talk_content_txt);
                    break;
                case 2:
                    if (item.IsCustomerReply == 1) {
                        convertView = getLayoutInflater().inflate(R.layout.item_talk_bubble_img_2, null);
                        BitmapView headView = (BitmapView) convertView.findViewById(R.id.talk_head_2);
                        switch (Config.getUserSex()) {
                            case DataTypes.USER_SEX_MALE:
                                headView.setEmptyDrawableResource(R.drawable.icon_picture_male);
                                break;
                            case DataTypes.USER_SEX_NONE:
                            case DataTypes.USER_SEX_FEMALE:
                                headView.setEmptyDrawableResource(R.drawable.icon_picture_female);
                                break;
                        }
                        headView.setErrorDrawableAsEmptyDrawable();
                        headView.loadFromURLSource(item.IconUrl, BitmapFilters.CROP_40_5);
                        View sfv = convertView.findViewById(R.id.send_fail_view);
                        sfv.setTag(item);
                        if (item.bSendFailed) {
                            sfv.setVisibility(View.VISIBLE);
                            sfv.setOnClickListener(PrivateLettersActivity.this);
                        } else {
                            sfv.setVisibility(View.GONE);
                        }
                    } else {
                        convertView = getLayoutInflater().inflate(R.layout.item_talk_bubble_img, null);
                        BitmapView headView = (BitmapView) convertView.findViewById(R.id.talk_head);
                        headView.setEmptyDrawableResource(R.drawable.img_default_brand_round_corner_small);
                        headView.setErrorDrawableAsEmptyDrawable();
                        headView.loadFromURLSource(item.IconUrl, BitmapFilters.CROP_40_5);
                    }
                    ((TextView) convertView.findViewById(R.id.time_stamp))
                            .setText(DateUtils.formatDate(PrivateLettersActivity.this, item.Date));
                    BitmapView imageView = (BitmapView) convertView.findViewById(R.id.talk_content_img);
                    imageView.setEmptyDrawableResource(R.drawable.img_default_brand);
                    imageView.setErrorDrawableAsEmptyDrawable();
                    // CoverImg may be a placeholder URL for a local upload or a server image.
                    imageView.loadFromURLSource(item.CoverImg, null);
                    // Tapping the picture opens it full screen in the viewer popup.
                    convertView.findViewById(R.id.talk_content_img).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPicPopup(item.CoverImg);
                        }
                    });
                    setItemDeleteAble(position, convertView, R.id.talk_content_img);
                    break;
                case 3:
                    // Info cards with no children use a single big-image layout; otherwise a big
                    // header is followed by one row per child.
                    if ((item.ChildList == null) || (item.ChildList.size() == 0)) {
                        convertView = getLayoutInflater().inflate(R.layout.item_info_detail_0, null);
                        ((TextView) convertView.findViewById(R.id.time_stamp))
                                .setText(DateUtils.formatDate(PrivateLettersActivity.this, item.Date));
                        ((TextView) convertView.findViewById(R.id.big_image_title)).setText(item.Title);
                        ((TextView) convertView.findViewById(R.id.big_image_text)).setText(item.Summary);
                        BitmapView bigImageView = (BitmapView) convertView.findViewById(R.id.big_image);
                        bigImageView.setEmptyDrawableResource(R.drawable.img_default_brand);
                        bigImageView.setErrorDrawableAsEmptyDrawable();
                        bigImageView.setScaleType(3);
                        bigImageView.loadFromURLSource(item.CoverImg, null);
                        // Tapping the card opens the letter detail with this item's TitleID.
                        convertView.findViewById(R.id.single_layout).setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                Intent it = new Intent(PrivateLettersActivity.this, PrivateLetterDetailActivity.class);
                                it.putExtra("TitleID", item.TitleID);
                                startActivity(it);
                            }
                        });
                        setItemDeleteAble(position, convertView, R.id.single_layout);
                    } else {
                        convertView = getLayoutInflater().inflate(R.layout.item_info_detail_1, null);
                        ((TextView) convertView.findViewById(R.id.time_stamp))
                                .setText(DateUtils.formatDate(PrivateLettersActivity.this, item.Date));
                        ((TextView) convertView.findViewById(R.id.big_image_text)).setText(item.Title);
                        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.multi_layout);
                        for (int i = 0; i < item.ChildList.size(); i++) {
                            View v;
                            // The last child row uses a different layout from the others.
                            if (i == item.ChildList.size() - 1) {
                                v = getLayoutInflater().inflate(R.layout.item_info_detail_3, layout, false);
                            } else {
                                v = getLayoutInflater().inflate(R.layout.item_info_detail_2, layout, false);
                            }
                            layout.addView(v);
                            final ChildInfoItem child = item.ChildList.get(i);
                            ((TextView) v.findViewById(R.id.small_text)).setText(child.Title);
                            BitmapView smallImageView = (BitmapView) v.findViewById(R.id.small_image);
                            smallImageView.setEmptyDrawableResource(R.drawable.img_default_brand_small);
                            smallImageView.setErrorDrawableAsEmptyDrawable();
                            smallImageView.setScaleType(3);
                            smallImageView.loadFromURLSource(child.CoverImg, BitmapFilters.CROP_60_0);
                            // Each child row opens the detail for its own TitleID.
                            v.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    Intent it = new Intent(PrivateLettersActivity.this,
                                            PrivateLetterDetailActivity.class);
                                    it.putExtra("TitleID", child.TitleID);
                                    startActivity(it);
                                }
                            });
                            // Long-pressing any child row deletes the whole card, not only that
                            // child.
                            setItemDeleteAble(position, v);
                        }
                        BitmapView bigImageView = (BitmapView) convertView.findViewById(R.id.big_image);
                        bigImageView.setEmptyDrawableResource(R.drawable.img_default_brand);
                        bigImageView.setErrorDrawableAsEmptyDrawable();
                        bigImageView.setScaleType(3);
                        bigImageView.loadFromURLSource(item.CoverImg, null);
                        // The big header is looked up inside the multi layout and opens the parent
                        // item's detail.
                        layout.findViewById(R.id.big_layout).setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                Intent it = new Intent(PrivateLettersActivity.this, PrivateLetterDetailActivity.class);
                                it.putExtra("TitleID", item.TitleID);
                                startActivity(it);
                            }
                        });
                        setItemDeleteAble(position, layout, R.id.big_layout);
                    }
                    break;
            }
            // The item is stored as the row tag so toggleSendFailIcon and updateView can match
            // rows by TimeStamp.
            convertView.setTag(item);
            return convertView;
        }
    }
}
