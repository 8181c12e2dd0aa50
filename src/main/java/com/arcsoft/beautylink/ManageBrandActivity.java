/*
 * Shows the customer's brand list, first from a per-user cached copy read from disk and then
 * refreshed from the server. onCreate sets up the title bar, attaches the adapter to the cached
 * list and sends the list request. A valid list response moves the selected brand's row to the
 * top, redraws, and saves the reordered list back to the cache. Row 0 is drawn as the in-use brand
 * and cannot be tapped. Tapping any other row negates its Status in place and sends that value in
 * an action request. mRPCInfo holds the latest request so that cancelling the loading dialog
 * cancels it.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.CompanyCustomerRes;
import com.arcsoft.beautylink.net.req.ActionCompanyByCustomerIDReq;
import com.arcsoft.beautylink.net.req.GetCompanyByCustomerIDReq;
import com.arcsoft.beautylink.net.res.ActionCompanyByCustomerIDRes;
import com.arcsoft.beautylink.net.res.GetCompanyByCustomerIDRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.SlideMenuController;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import java.util.List;

public class ManageBrandActivity extends BaseActivity implements View.OnClickListener, RPCListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Shared by the adapter and both response handlers; it stays null until the cache or the
     * server supplies a list, and the adapter then reports zero rows.
     */
    private List<CompanyCustomerRes> mDataFromServer;
    private String mCacheName;
    /**
     * Overwritten by each request, so it always refers to the call that opened the current loading
     * dialog.
     */
    private RPCInfo mRPCInfo;

    private void setTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.title_bar_text);
        titleTv.setText(R.string.manage_brand);

        ImageView titleLImage = (ImageView) findViewById(R.id.title_bar_l_img);
        titleLImage.setImageResource(R.drawable.btn_title_bar_back);
        titleLImage.setOnClickListener(this);
    }

    private void setListView() {
        mCacheName = ConfigUtils.getCacheNamePersonal(this, "mDataFromServer");
        // The cache is read before the adapter is attached, so any saved list shows at once while
        // the server request is still running.
        mDataFromServer = (List<CompanyCustomerRes>) ObjectSaver.read(mCacheName);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void beginLoadItems() {
        showLoadingDialog(R.string.loading_list);
        GetCompanyByCustomerIDReq req = new GetCompanyByCustomerIDReq();
        req.CompanyList = null;
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();
        mRPCInfo = NetRequester.getCompanyByCustomerID(req, this);
    }

    /**
     * type is the row's already-negated Status, so the server receives the state the switch now
     * shows.
     */
    private void actionCompany(int type, String bossId) {
        showLoadingDialog(R.string.applying);
        ActionCompanyByCustomerIDReq req = new ActionCompanyByCustomerIDReq();
        req.Type = type;
        req.BossID = bossId;
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();
        mRPCInfo = NetRequester.actionCompanyByCustomerID(req, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_brand);

        setTitleBar();
        setListView();
        beginLoadItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_bar_l_img:
            onBackPressed();
            break;

        default:
            break;
        }
    }

    @Override
    public void onRequestOK(RPCInfo info, RPCResponse response) {
        hideLoadingDialog();

        // Both request kinds report to this one listener, so the request type decides which
        // response class to cast to.
        if (info.getRequest() instanceof GetCompanyByCustomerIDReq) {
            GetCompanyByCustomerIDRes res = (GetCompanyByCustomerIDRes) response;
            if (res.isValid()) {
                mDataFromServer = res.List;

                // Each matching row is taken out and reinserted at index 0, for example [A,B,C]
                // with B selected: at i=1 B is removed giving [A,C], then inserted giving [B,A,C],
                // and C at i=2 does not match.
                for (int i = 0; i < mDataFromServer.size(); i++) {
                    // The configured id is "" when no brand is selected, so no row matches.
                    if (Config.getSelectedBossId().equals(mDataFromServer.get(i).BossID)) {
                        CompanyCustomerRes item = mDataFromServer.get(i);
                        mDataFromServer.remove(i);
                        mDataFromServer.add(0, item);
                    }
                }

                mListAdapter.notifyDataSetChanged();
                // The reordered list is saved, so the next launch shows the selected brand first
                // even before the server answers.
                ObjectSaver.save(mCacheName, mDataFromServer);
            } else {
                ErrorShower.show(res);
            }
        } else if (info.getRequest() instanceof ActionCompanyByCustomerIDReq) {
            ActionCompanyByCustomerIDRes res = (ActionCompanyByCustomerIDRes) response;
            if (!res.isValid()) {
                ErrorShower.show(res);
            }

            // 不管是否要更新老板，直接更新界面。点击老板的时候也更新了。
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestError(RPCInfo info, Exception exception) {
        // On failure the list keeps whatever the cache supplied; only the dialog is closed and an
        // error shown.
        hideLoadingDialog();
        ErrorShower.showNetworkError();
    }

    @Override
    public void onBackPressed() {
        // The slide menu is told to reload before the activity closes, so toggles made here show
        // up there.
        SlideMenuController.reloadBrandItems();
        super.onBackPressed();
    }

    @Override
    protected void onLoadingDialogCanceled() {
        // Only requests that open the loading dialog assign mRPCInfo, so this cancels the one the
        // user is waiting on.
        mRPCInfo.requestCancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CompanyCustomerRes companyCustomerRes = mDataFromServer.get(position);
        // Negation flips the value in place, for example 1 becomes -1, and the row redraws from it
        // after the response. Position 0 never reaches here because isEnabled returns false for
        // it.
        companyCustomerRes.Status = -companyCustomerRes.Status;
        actionCompany(companyCustomerRes.Status, companyCustomerRes.BossID);
    }

    /**
     * Row 0 and the other rows use different layouts. The two view types keep the list from
     * handing a row-0 view back for reuse at another position.
     */
    private BaseAdapter mListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mDataFromServer == null ? 0 : mDataFromServer.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataFromServer == null ? null : mDataFromServer.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // 第一个item disable
            return position != 0;
        }

        @Override
        public int getViewTypeCount() {
            // This must cover every value getItemViewType returns, here 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_manage_brand_0, null);
                }
            } else {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_manage_brand_1, null);
                }

                // Recycled views can come from any position above 0, so the top divider is set on
                // every bind: visible only for the first switchable row, position 1.
                if (position == 1) {
                    convertView.findViewById(R.id.top_splitter).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.top_splitter).setVisibility(View.GONE);
                }
            }

            // getView is only called when getCount is above zero, so the list is non-null here.
            CompanyCustomerRes companyCustomerRes = mDataFromServer.get(position);

            BitmapView logoView = (BitmapView) convertView.findViewById(R.id.company_logo);
            logoView.setEmptyDrawableResource(R.drawable.img_default_brand_round_corner_small);
            // The default brand image serves both while the logo loads and when loading fails.
            logoView.setErrorDrawableAsEmptyDrawable();
            logoView.loadFromURLSource(companyCustomerRes.IconUrl, BitmapFilters.CROP_50_5);

            TextView companyName = (TextView) convertView.findViewById(R.id.company_name);
            companyName.setText(companyCustomerRes.CompanyName);

            if (position == 0) {
                ((TextView) convertView.findViewById(R.id.company_in_use)).setText(R.string.in_use);
            } else {
                ImageView companyCheck = (ImageView) convertView.findViewById(R.id.company_check);
                // Only the enabled status constant shows the on image; any other Status value,
                // including a negated one, shows off.
                companyCheck
                        .setImageResource(companyCustomerRes.Status == DataTypes.COMPNAY_CUSTOMER_STATUS_ENABLED ? R.drawable.btn_on : R.drawable.btn_off);
            }

            return convertView;
        }
    };
}
