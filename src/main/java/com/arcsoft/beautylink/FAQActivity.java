/*
 * Shows the FAQ titles of one category under a fixed header row; the category's name and code come
 * from the CategoryName and CategoryCode intent extras. The previously saved list is read from
 * ObjectSaver and shown at once, then a single request for the category runs behind a loading
 * dialog. A valid reply replaces the list and is saved again, while an invalid reply or a network
 * error leaves the saved list on screen. Tapping a title opens FAQDetailActivity with the category
 * name and that question's TitleID.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.FAQ;
import com.arcsoft.beautylink.net.req.GetInteractiveQuestionsReq;
import com.arcsoft.beautylink.net.res.GetInteractiveQuestionsRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import java.util.List;

public class FAQActivity extends BaseActivity implements View.OnClickListener, RPCListener, AdapterView.OnItemClickListener {

    /**
     * Handle of the running request, kept so that cancelling the loading dialog can cancel it.
     */
    private RPCInfo mRPCInfo;
    private String mCacheName;
    private List<FAQ> mData;
    private FAQAdapter mAdapter;
    private ListView mListView;

    private void setTitleBar() {
        final TextView titleText = (TextView) findViewById(R.id.title_bar_text);
        final ImageView titleLImg = (ImageView) findViewById(R.id.title_bar_l_img);
        titleText.setText(getIntent().getStringExtra("CategoryName"));
        titleLImg.setImageResource(R.drawable.btn_title_bar_back);
        titleLImg.setOnClickListener(this);
    }

    private void setFAQContainer() {
        mCacheName = ConfigUtils.getCacheNameBrand(this, "mData");
        // The saved list is shown before the request returns; with no saved list mData is null and
        // only the header row appears.
        mData = (List<FAQ>) ObjectSaver.read(mCacheName);
        mAdapter = new FAQAdapter();
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Runs after the adapter is set, because onRequestOK calls notifyDataSetChanged on
        // mAdapter.
        loadItems();
    }

    private void loadItems() {
        showLoadingDialog();
        GetInteractiveQuestionsReq req = new GetInteractiveQuestionsReq();
        // Only page 0 of size 10 is requested and no further pages follow, so just that first
        // response is listed.
        req.PageIndex = 0;
        req.PageSize = 10;
        req.CategoryCode = getIntent().getStringExtra("CategoryCode");
        req.BossID = Config.getSelectedBossId();
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();
        mRPCInfo = NetRequester.getInteractiveQuestions(req, this);
    }

    @Override
    public void onRequestOK(RPCInfo rpcInfo, RPCResponse response) {
        hideLoadingDialog();
        GetInteractiveQuestionsRes res = (GetInteractiveQuestionsRes) response;
        if (res.isValid()) {
            mData = res.FAQList;
            ObjectSaver.save(mCacheName, mData);
            mAdapter.notifyDataSetChanged();
        } else {
            // The error is shown, and the saved list, if any, stays displayed.
            ErrorShower.show(res);
        }
    }

    @Override
    public void onRequestError(RPCInfo rpcInfo, Exception e) {
        hideLoadingDialog();
        ErrorShower.showNetworkError();
    }

    @Override
    protected void onLoadingDialogCanceled() {
        // Cancelling the dialog cancels the request started in loadItems, so onRequestOK does not
        // get to replace or save the list.
        mRPCInfo.requestCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setTitleBar();
        setFAQContainer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_l_img: // back
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, FAQDetailActivity.class);
        intent.putExtra("CategoryName", getIntent().getStringExtra("CategoryName"));
        // Position 0 is disabled, so the position here is at least 1, and getItem maps it to
        // mData[position - 1].
        intent.putExtra("TitleID", mAdapter.getItem(position).TitleID);
        startActivity(intent);
    }

    private class FAQAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row 0 is the header, so the count is one more than the list size: 3 questions give 4
            // rows, and a null list still gives the header alone.
            return mData == null ? 1 : mData.size() + 1;
        }

        @Override
        public FAQ getItem(int position) {
            // Shifts by one for the header, so position 2 returns mData[1]; the header, and any
            // row while no list is loaded, returns null.
            return mData == null || position == 0 ? null : mData.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header and type 1 a question row, so a question view is never handed
            // back as convertView for the header, nor the header view for a question.
            return position == 0 ? 0 : 1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only the header is unclickable; because areAllItemsEnabled returns false, the list
            // asks this method about each row.
            return position != 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_faq_0, null);
                }
            } else {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_faq_n, null);
                }
                final TextView faqTextView = (TextView) convertView.findViewById(R.id.faq_text);
                faqTextView.setText(getItem(position).Title);
            }
            return convertView;
        }
    }
}
