/*
 * Lists the brands the customer has bought from, each with its logo, name and total spent, plus an
 * overall total. All of it comes from a SaleRecordBossListByCustomerIDRes passed in through the
 * CONSUME_DATA serializable extra, and nothing is fetched here. Tapping a brand opens
 * ConsumeRecordDetailActivity for that brand. onCreate must run setupViews before
 * setupViewsFromData, because setupViews reads the extra into mConsumeData, which
 * setupViewsFromData and the adapter both use.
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

import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.net.data.BossSale;
import com.arcsoft.beautylink.net.res.SaleRecordBossListByCustomerIDRes;
import com.arcsoft.beautylink.utils.MoneyUtils;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.utils.UnitUtils;

public class ConsumeRecordsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key under which the caller puts the serializable sales response.
     */
    public static final String CONSUME_DATA = "CONSUME_DATA";

    private SaleRecordBossListByCustomerIDRes mConsumeData;
    private ListView mListView;
    private BaseAdapter mListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A missing extra or a null brand list gives zero rows, which makes the list show the
            // empty view set in setupViews.
            return mConsumeData == null || mConsumeData.BossList == null ? 0 : mConsumeData.BossList.size();
        }

        @Override
        public BossSale getItem(int position) {
            return mConsumeData.BossList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_consume_records, null);
            }

            {
                // Only the first row gets 15dp above it and only the last row 15dp below it; with
                // one brand the single row gets both, and the padding is set on every bind because
                // rows are reused.
                final int paddingTop = position == 0 ? UnitUtils.dipToPxInt(15) : 0;
                final int paddingBottom = position == getCount() - 1 ? UnitUtils.dipToPxInt(15) : 0;
                convertView.setPadding(0, paddingTop, 0, paddingBottom);
            }

            final BossSale bossSale = getItem(position);

            {
                final BitmapView icon = (BitmapView) convertView.findViewById(R.id.logo);
                icon.setEmptyDrawableResource(R.drawable.img_default_brand_round_corner_small);
                icon.setErrorDrawableAsEmptyDrawable();
                icon.loadFromURLSource(bossSale.Logo, BitmapFilters.CROP_40_5);
            }

            {
                final TextView name = (TextView) convertView.findViewById(R.id.name);
                name.setText(bossSale.BrandName);
            }

            {
                final TextView count = (TextView) convertView.findViewById(R.id.count);
                // The amount is prefixed with the localized currency label and a space.
                count.setText(getString(R.string.rmb) + " " + MoneyUtils.formatLess(bossSale.TotalPrice));
            }

            return convertView;
        }
    };

    private void setTitleBar() {
        final TextView titleBarText = (TextView) findViewById(R.id.title_bar_text);
        titleBarText.setText(R.string.consumption_record);

        final ImageView titlrBarLImg = (ImageView) findViewById(R.id.title_bar_l_img);
        titlrBarLImg.setImageResource(R.drawable.btn_title_bar_back);
        titlrBarLImg.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_records);
        setTitleBar();
        setupViews();
        setupViewsFromData();
    }

    private void setupViews() {
        mConsumeData = (SaleRecordBossListByCustomerIDRes) getIntent().getSerializableExtra(CONSUME_DATA);

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setEmptyView(findViewById(R.id.empty_view));
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void setupViewsFromData() {
        // Without data the total view is left untouched and the list keeps showing its empty view.
        if (mConsumeData != null) {
            final TextView totalConsume = (TextView) findViewById(R.id.total_consume);
            totalConsume.setText(MoneyUtils.formatLess(mConsumeData.SubTotalPrice));

            mListAdapter.notifyDataSetChanged();
        }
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
        // Rows exist only when BossList has entries, so the clicked position indexes straight into
        // it.
        final BossSale bossSale = mConsumeData.BossList.get(position);

        final Intent intent = new Intent(this, ConsumeRecordDetailActivity.class);
        // These three extras give the detail screen its title, its request filter and the key it
        // caches responses under.
        intent.putExtra(ConsumeRecordDetailActivity.BOSS_ID, bossSale.BossID);
        intent.putExtra(ConsumeRecordDetailActivity.BRAND_NAME, bossSale.BrandName);
        intent.putExtra(ConsumeRecordDetailActivity.MEMBER_ID, bossSale.MemberID);
        startActivity(intent);
    }
}
