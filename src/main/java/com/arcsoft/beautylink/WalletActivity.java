/*
 * Shows the signed-in customer's wallet. onCreate sends one wallet-list request, and both network
 * callbacks then fill mWalletData and call setupViewsFromData before flipping the loading
 * switcher. A valid response is saved with ObjectSaver under mCacheName; an invalid response or a
 * network error falls back to the saved copy. setupViewsFromData writes the total and builds a
 * sorted coupon list with company headings. Each coupon row gets an InfoSwitcher that adds a
 * detail view the first time it is needed and animates the row height, scrolling so that a growing
 * row stays in view.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.WalletListItem;
import com.arcsoft.beautylink.net.req.GetWalletListReq;
import com.arcsoft.beautylink.net.res.GetWalletListRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.MoneyUtils;
import com.belrolia.helpers.anims.FadeAnim;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.modules.UIThreadTimer;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.CalendarUtils;
import com.belrolia.helpers.utils.UnitUtils;

import java.text.Collator;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class WalletActivity extends BaseActivity implements View.OnClickListener, RPCListener {

    /**
     * Key for the last valid wallet response. It is set before loadItems runs, so both callbacks
     * can read or write the cache with it.
     */
    private String mCacheName;

    /**
     * Advanced once per wallet-list result, whether it succeeded or failed, to move from the
     * loading state to the content.
     */
    private ViewSwitcher mSwitcher;
    private ScrollView mScrollView;
    private LinearLayout mContainer;

    /**
     * Shared by both callbacks and setupViewsFromData. It can stay null when the cache has
     * nothing, and then no wallet views are built.
     */
    private GetWalletListRes mWalletData;

    private void setTitleBar() {
        ((TextView) findViewById(R.id.title_bar_text)).setText(R.string.wallet);
        ImageView titleLImg = ((ImageView) findViewById(R.id.title_bar_l_img));
        titleLImg.setImageResource(R.drawable.btn_title_bar_back);
        titleLImg.setOnClickListener(this);
    }

    private void setupViews() {
        findViewById(R.id.go_to_make_money).setOnClickListener(this);
        mSwitcher = (ViewSwitcher) findViewById(R.id.loading_switcher);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mContainer = (LinearLayout) findViewById(R.id.container);
    }

    private void setCacheName() {
        mCacheName = ConfigUtils.getCacheNamePersonal(this, "mWalletData");
    }

    /**
     * Sends the request with the stored customer credentials. This activity is the listener, so
     * the result arrives in onRequestOK or onRequestError.
     */
    private void loadItems() {
        GetWalletListReq req = new GetWalletListReq();
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();
        NetRequester.getWalletList(req, this);
    }

    private void clearHasNewWalletItem() {
        Config.setHasNewWalletItem(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setTitleBar();
        setupViews();
        // The views and the cache name are ready before the request goes out, because both
        // callbacks use mSwitcher and mCacheName.
        setCacheName();
        loadItems();
        clearHasNewWalletItem();
        clearJPushNotification(DataTypes.JPUSH_MONEY_TTICKET);
    }

    /**
     * Sorts WalletList in place and appends views to mContainer without removing earlier ones.
     */
    private void setupViewsFromData() {
        if (mWalletData != null) {

            // money sum
            TextView moneyCountView = (TextView) findViewById(R.id.money_count);
            moneyCountView.setText(MoneyUtils.formatLess(mWalletData.Sum));
            // Sum is a String here. It is formatted for display and also parsed to a double for
            // Config.
            Config.setUserWalletMoneyCount(Double.parseDouble(mWalletData.Sum));

            // item list
            Collections.sort(mWalletData.WalletList, new Comparator<WalletListItem>() {
                private Collator mCollator = Collator.getInstance(Locale.CHINA);

                @Override
                public int compare(WalletListItem lhs, WalletListItem rhs) {
                    // Orders items by CompanyName using a Chinese-locale collator. When two names
                    // compare equal, the non-overdue item comes first: for two coupons from the
                    // same company, one overdue and one not, the valid one is listed first.
                    int result = mCollator.compare(lhs.CompanyName, rhs.CompanyName);
                    if (result == 0) {
                        if (lhs.isOverdue() && !rhs.isOverdue()) {
                            result = 1;
                        }
                        if (!lhs.isOverdue() && rhs.isOverdue()) {
                            result = -1;
                        }
                    }
                    return result;
                }
            });

            // Starting from null means the first item always gets a heading, because equals(null)
            // is false. After that, a heading is added whenever BossID changes between
            // neighbouring items in sorted order. For example, BossIDs X, X, Y give two headings.
            String lastBossID = null;
            for (WalletListItem item : mWalletData.WalletList) {

                // item title
                if (!item.BossID.equals(lastBossID)) {
                    lastBossID = item.BossID;

                    View titleView = getLayoutInflater().inflate(R.layout.item_wallet_item_title, mContainer, false);
                    TextView titleText = (TextView) titleView.findViewById(R.id.text);
                    titleText.setText(item.CompanyName);
                    mContainer.addView(titleView);
                }

                // item content container
                ViewGroup contentContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.item_wallet_item_content_container, mContainer, false);
                // Overdue wins over type. An item that is neither overdue nor one of the two
                // listed types gets no click listener, so it cannot expand.
                if (item.isOverdue()) { // gray
                    contentContainer.setOnClickListener(new InfoSwitcher(item, InfoSwitcher.GRAY));
                } else if (DataTypes.WALLET_ITEM_SELLER_GIVE.equals(item.Type)) {
                    contentContainer.setOnClickListener(new InfoSwitcher(item, InfoSwitcher.YELLOW));
                } else if (DataTypes.WALLET_ITEM_INVITE_FRIEND.equals(item.Type)) {
                    contentContainer.setOnClickListener(new InfoSwitcher(item, InfoSwitcher.ORANGE));
                }

                // background
                View backView = contentContainer.findViewById(R.id.money_bg);
                // Same precedence as the listener choice above.
                if (item.isOverdue()) { // gray
                    backView.setBackgroundResource(R.drawable.background_money_gray);
                } else if (DataTypes.WALLET_ITEM_SELLER_GIVE.equals(item.Type)) { // yellow
                    backView.setBackgroundResource(R.drawable.background_money_yellow);
                } else if (DataTypes.WALLET_ITEM_INVITE_FRIEND.equals(item.Type)) { // orange
                    backView.setBackgroundResource(R.drawable.background_money);
                }

                // content 1
                View contentView = getLayoutInflater().inflate(R.layout.item_wallet_item_content_1, contentContainer, false);
                TextView countView = (TextView) contentView.findViewById(R.id.count);
                countView.setText(getString(R.string.rmb) + " " + MoneyUtils.formatLess(item.Price));
                TextView numberView = (TextView) contentView.findViewById(R.id.number);
                numberView.setText(item.CouponCode);
                contentContainer.addView(contentView);

                mContainer.addView(contentContainer);
            }
        }
    }

    @Override
    public void onRequestOK(RPCInfo info, RPCResponse response) {
        // Only wallet-list requests are handled, since this listener could also be used for other
        // request types.
        if (info.getRequest() instanceof GetWalletListReq) {
            GetWalletListRes res = (GetWalletListRes) response;
            // A valid response replaces the cache. An invalid one shows its error and falls back
            // to cached data. Either way the list is rendered and the switcher advances.
            if (res.isValid()) {
                mWalletData = res;
                ObjectSaver.save(mCacheName, mWalletData);
            } else {
                mWalletData = (GetWalletListRes) ObjectSaver.read(mCacheName);
                ErrorShower.show(res);
            }
            setupViewsFromData();
            mSwitcher.showNext();
        }
    }

    @Override
    public void onRequestError(RPCInfo info, Exception exception) {
        if (info.getRequest() instanceof GetWalletListReq) {
            ErrorShower.showNetworkError();
            // On a network failure the error is shown first, then whatever was last cached is
            // displayed.
            mWalletData = (GetWalletListRes) ObjectSaver.read(mCacheName);
            setupViewsFromData();
            mSwitcher.showNext();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_l_img: {
                finish();
                break;
            }
            case R.id.go_to_make_money: {
                startActivity(new Intent(this, TasksActivity.class));
                break;
            }
        }
    }

    /**
     * Each row has its own InfoSwitcher, so mShowDetail, mView and the animator hold that row's
     * own expand state.
     */
    private class InfoSwitcher implements View.OnClickListener {

        /**
         * Colour codes that choose the label drawable and the splitter colour in the detail view.
         */
        public static final int ORANGE = 0;
        public static final int YELLOW = 1;
        public static final int GRAY = 2;

        /**
         * Height change per animator tick, in pixels.
         */
        private int mChangeStep = UnitUtils.dipToPxInt(5);
        /**
         * Height the animator moves toward, set by onClick to the collapsed or expanded value.
         */
        private int mTargetHeight;

        private WalletListItem mItem;
        private int mColor;
        private boolean mShowDetail;
        private View mView;

        public InfoSwitcher(WalletListItem item, int color) {
            mItem = item;
            mColor = color;
        }

        /**
         * Builds the expanded view from mItem and adds it to the row. onClick calls this only when
         * item_wallet_item_content_2 is not already inside the row, so it runs at most once per
         * row.
         */
        private void addDetailView(View v) {
            View detailView = getLayoutInflater().inflate(R.layout.item_wallet_item_content_2, (ViewGroup) v, false);

            TextView numberView = (TextView) detailView.findViewById(R.id.number);
            numberView.setText(mItem.CouponCode);

            TextView countView = ((TextView) detailView.findViewById(R.id.count));
            String text = MoneyUtils.formatLess(mItem.Price);
            countView.setText(text);
            // Longer amounts get smaller text so they fit. A formatted string of length 2 uses
            // size 70, length 3 uses 60, length 4 uses 50, and anything longer uses 40.
            switch (text.length()) {
                case 0:
                case 1:
                case 2:
                    countView.setTextSize(70);
                    break;
                case 3:
                    countView.setTextSize(60);
                    break;
                case 4:
                    countView.setTextSize(50);
                    break;
                default:
                    countView.setTextSize(40);
                    break;
            }

            TextView inviteView = (TextView) detailView.findViewById(R.id.invite);
            inviteView.setText(mItem.Title);

            View splitterView = detailView.findViewById(R.id.splitter);
            // Values other than the three constants leave the label and splitter with their layout
            // defaults.
            switch (mColor) {
                case ORANGE: {
                    inviteView.setBackgroundResource(R.drawable.label_orange);
                    splitterView.setBackgroundColor(0xffca6931);
                    break;
                }
                case YELLOW: {
                    inviteView.setBackgroundResource(R.drawable.label_yellow);
                    splitterView.setBackgroundColor(0xffc99030);
                    break;
                }
                case GRAY: {
                    inviteView.setBackgroundResource(R.drawable.label_gray);
                    splitterView.setBackgroundColor(0xff666666);
                    break;
                }
            }
            // The padding is set again after the background, because a drawable background can
            // replace the view's padding.
            inviteView.setPadding(UnitUtils.dipToPxInt(15), UnitUtils.dipToPxInt(2), UnitUtils.dipToPxInt(15), UnitUtils.dipToPxInt(2));


            TextView limitView = (TextView) detailView.findViewById(R.id.limit);
            // A PriceLimit of zero shows the no-limit text. Otherwise the "N" placeholder in the
            // resource is replaced with the limit formatted without decimals.
            if (mItem.PriceLimit == 0) {
                limitView.setText(R.string.no_price_limit);
            } else {
                String limitText = getString(R.string.price_limit_n);
                DecimalFormat formatter = new DecimalFormat("0");
                String limit = formatter.format(mItem.PriceLimit);
                limitText = limitText.replace("N", limit);
                limitView.setText(limitText);
            }


            TextView activityDescView = (TextView) detailView.findViewById(R.id.activity_desc);
            activityDescView.setText(getString(R.string.activity_desc) + mItem.Summary);


            TextView validDateView = (TextView) detailView.findViewById(R.id.valid_date);
            // Both times are parsed and shown as yyyy.MM.dd, then put in place of the START and
            // END placeholders in the valid_from_to string.
            Calendar calendarStart = CalendarUtils.fromString(mItem.StartTime);
            String dateStart = CalendarUtils.format(calendarStart, "yyyy.MM.dd");
            Calendar calendarEnd = CalendarUtils.fromString(mItem.EndTime);
            String dateEnd = CalendarUtils.format(calendarEnd, "yyyy.MM.dd");
            String validDateText = getString(R.string.valid_from_to);
            validDateText = validDateText.replace("START", dateStart);
            validDateText = validDateText.replace("END", dateEnd);
            validDateView.setText(validDateText);

            ((ViewGroup) v).addView(detailView);
        }

        /**
         * Each tick moves the row height one mChangeStep toward mTargetHeight. When the remaining
         * gap is at most one step, it snaps to the target and stops. For example, with a 10 px
         * step, a height of 100 and a target of 125, the ticks give 110, then 120, then 125 and
         * stop. The height must be a pixel value in the layout params for this stepping to work.
         */
        private UIThreadTimer mAnimator = new UIThreadTimer() {
            @Override
            public void doOnUIThread() {
                int currentHeight = mView.getLayoutParams().height;
                // The direction is taken before the height changes, so the scroll check below
                // still runs on the final growing tick.
                boolean toLarger = currentHeight < mTargetHeight;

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
                mView.requestLayout();

                // While growing, the row's bottom is found relative to the visible scroll area,
                // plus a 10dp margin. If it falls below the ScrollView's height, the view scrolls
                // by the overflow.
                if (toLarger) {
                    int top = mView.getTop() - mScrollView.getScrollY();
                    int bottom = top + mView.getLayoutParams().height;
                    bottom += UnitUtils.dipToPxInt(10);
                    if (bottom > mScrollView.getHeight()) {
                        mScrollView.scrollBy(0, bottom - mScrollView.getHeight());
                    }
                }
            }
        };

        @Override
        public void onClick(View v) {
            // The clicked view is the row container. It is stored so the animator knows which view
            // to resize.
            mView = v;
            if (mShowDetail) {
                FadeAnim.fadeGone(v.findViewById(R.id.item_wallet_item_content_2));
                FadeAnim.fadeVisible(v.findViewById(R.id.item_wallet_item_content_1));

                // Collapsing fades the detail out and the summary in, then shrinks the row to
                // 55dp.
                mTargetHeight = UnitUtils.dipToPxInt(55);
                mAnimator.start();

                mShowDetail = false;
            } else {
                // The detail view is created on the first expansion only; later toggles reuse it
                // and fade between the two views.
                if (v.findViewById(R.id.item_wallet_item_content_2) == null) {
                    addDetailView(v);
                }
                FadeAnim.fadeGone(v.findViewById(R.id.item_wallet_item_content_1));
                FadeAnim.fadeVisible(v.findViewById(R.id.item_wallet_item_content_2));

                // Expanding grows the row to 165dp. The animator also scrolls it into view while
                // it grows.
                mTargetHeight = UnitUtils.dipToPxInt(165);
                mAnimator.start();

                mShowDetail = true;
            }
        }
    }
}
