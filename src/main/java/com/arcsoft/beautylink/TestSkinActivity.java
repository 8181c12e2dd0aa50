/*
 * Runs a skin-type questionnaire in a nine-page pager: page 0 welcomes, pages 1 to 7 each ask one
 * question, and page 8 shows the result. Checkbox changes on question pages write scores into
 * mScores. Pages 1 to 6 take one answer and move on by themselves, while page 7 sums any number of
 * checked answers and enables submit only while at least one is checked. Submitting opens page 8,
 * fills it from getResult, stores the seven scores under customer-ID keys and sends the skin type
 * through NetRequester. On start, stored scores with a positive total jump straight to page 8.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.UpdateCustomerSkinReq;
import com.belrolia.helpers.prefs.Prefs;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.widgets.UnmovableViewPager;

public class TestSkinActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener,RPCListener
{

	/**
	 * Pages change only through setCurrentItem calls made by the click, check and startup code
	 * below.
	 */
	private UnmovableViewPager mViewPager; // 题目页面滚动布局
	private View mRootView; // 根布局
	/**
	 * Set by setFirstPage when stored scores exist; instantiateItem reads it when it builds page
	 * 8, because the result views only exist once that page is inflated, and clears it after
	 * filling them once.
	 */
	private boolean mNeedShowResult = false;
	/**
	 * Slots 0 to 5 hold the single answer score of questions 1 to 6; slot 6 holds the running sum
	 * of every checked answer on question 7.
	 */
	private int[] mScores = new int[7]; // 每题获得的分数
	/**
	 * Counts the checked boxes on page 7; submit stays enabled only while this is above zero, and
	 * going back from page 7 resets it.
	 */
	private int mSelectionCountOf7thPage = 0; // 第七题的选择数量
	/**
	 * 设置根View。
	 */
	private void setRootView()
	{
		mRootView = getLayoutInflater().inflate(R.layout.activity_test_skin,
				null);
		// The layout is inflated without a parent, so full-screen layout parameters are given here
		// instead.
		setContentView(mRootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置标题栏。
	 */
	private void setTitleBar()
	{
		ImageView leftImageView = (ImageView) findViewById(R.id.title_bar_l_img);
		leftImageView.setImageResource(R.drawable.btn_title_bar_back);
		leftImageView.setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.title_bar_text);
		titleTextView.setText(R.string.skin_test);
	}

	/**
	 * 设置主题（Theme）的滚动画面。
	 */
	private void setViewPager()
	{
		mViewPager = (UnmovableViewPager) findViewById(R.id.theme_pager);
		mViewPager.setOnPageChangeListener(this);
		// mPagerAdapter is a field initializer, so it already exists when onCreate reaches this
		// call.
		mViewPager.setAdapter(mPagerAdapter);
	}
	
	private void setFirstPage(){
		// Keys join the customer ID and the slot index; for customer 42, slot 3 reads
		// "42-mScores_3", the same pattern submit writes and restart removes.
		int custumerId = Config.getCustomerID();
		mScores[ 0 ] = Prefs.getInt(custumerId+"-mScores_" + 0, 0);
		mScores[ 1 ] = Prefs.getInt(custumerId+"-mScores_" + 1, 0);
		mScores[ 2 ] = Prefs.getInt(custumerId+"-mScores_" + 2, 0);
		mScores[ 3 ] = Prefs.getInt(custumerId+"-mScores_" + 3, 0);
		mScores[ 4 ] = Prefs.getInt(custumerId+"-mScores_" + 4, 0);
		mScores[ 5 ] = Prefs.getInt(custumerId+"-mScores_" + 5, 0);
		mScores[ 6 ] = Prefs.getInt(custumerId+"-mScores_" + 6, 0);
		int sum=getSum(mScores, 0, 7);
		// A customer with no stored keys reads seven zeros, sums to 0 and stays on the welcome
		// page. The flag is set before the jump, so page 8 fills in the result whenever the
		// adapter builds it.
		if(sum>0){
			mNeedShowResult = true;
			mViewPager.setCurrentItem(8);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRootView();
		setTitleBar();
		setViewPager();
		// setFirstPage must run after setViewPager because it moves mViewPager.
		setFirstPage();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.start_test: // 开始测试
			// The welcome page is position 0, so this opens question 1.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			break;
		case R.id.last_question: // 上一题
			// Leaving page 7 backward throws away its selection count and disables submit,
			// matching the checkboxes that onPageSelected clears.
			if (mViewPager.getCurrentItem() == 7)
			{
				mSelectionCountOf7thPage = 0;
				mViewPager.findViewById(R.id.submit).setEnabled(false);
			}
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			break;
		case R.id.submit: // 结果在提交
			// setResultView looks its views up through the pager, so this relies on page 8 being
			// inflated already as the neighbour of page 7.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			setResultView();
			int custumerId = Config.getCustomerID();
			Config.putInt(custumerId+"-mScores_" + 0, mScores[ 0 ]);
			Config.putInt(custumerId+"-mScores_" + 1, mScores[ 1 ]);
			Config.putInt(custumerId+"-mScores_" + 2, mScores[ 2 ]);
			Config.putInt(custumerId+"-mScores_" + 3, mScores[ 3 ]);
			Config.putInt(custumerId+"-mScores_" + 4, mScores[ 4 ]);
			Config.putInt(custumerId+"-mScores_" + 5, mScores[ 5 ]);
			Config.putInt(custumerId+"-mScores_" + 6, mScores[ 6 ]);
			UpdateCustomerSkinReq req = new UpdateCustomerSkinReq();
			// The skin sent is entry 0 of the chosen result array, the same text setResultView
			// shows and passes to Config.setUserSkinType.
			req.Skin = getResult()[0];
			req.CustomerID = Config.getCustomerID();
			req.OAuthToken = Config.getOAuthToken();
			// Both response callbacks of this activity are empty, so the reply changes nothing on
			// screen.
			NetRequester.updateCustomerSkin(req, this);
			break;
		case R.id.restart_test: // 从新试验
			// Removing the seven keys makes the new instance's setFirstPage sum to 0, so it opens
			// on the welcome page rather than the old result.
			int custumerID= Config.getCustomerID();
			Config.remove(custumerID+"-mScores_" + 0);
			Config.remove(custumerID+"-mScores_" + 1);
			Config.remove(custumerID+"-mScores_" + 2);
			Config.remove(custumerID+"-mScores_" + 3);
			Config.remove(custumerID+"-mScores_" + 4);
			Config.remove(custumerID+"-mScores_" + 5);
			Config.remove(custumerID+"-mScores_" + 6);
			finish();
			startActivity(new Intent(this, TestSkinActivity.class));
			break;
		case R.id.title_bar_l_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds length entries starting at index from; getSum(mScores, 0, 7) totals all seven answers,
	 * while getSum(mScores, 0, 6) leaves out question 7.
	 */
	private int getSum(int[] ints, int from, int length)
	{
		int sum = 0;
		for (int i = 0; i < length; i++)
		{
			sum += ints[from + i];
		}
		return sum;
	}

	private String[] getResult()
	{
		// The question 7 total chooses between the two halves of the result table, and the sum of
		// questions 1 to 6 chooses the band within a half.
		int rareScore = mScores[6];
		int score = getSum(mScores, 0, 6);

		// Bands are 5–9, 10–12, 13–21 and 22–24. For example, a questions 1–6 sum of 11 with a
		// question 7 total of 3 picks result_2, while the same 11 with a total of 1 picks
		// result_6. A sum outside 5 to 24 matches no branch and returns null.
		if (rareScore >= 2 && 5 <= score && score <= 9)
		{
			return getResources().getStringArray(R.array.test_skin_result_1);
		}
		else if (rareScore >= 2 && 10 <= score && score <= 12)
		{
			return getResources().getStringArray(R.array.test_skin_result_2);
		}
		else if (rareScore >= 2 && 13 <= score && score <= 21)
		{
			return getResources().getStringArray(R.array.test_skin_result_3);
		}
		else if (rareScore >= 2 && 22 <= score && score <= 24)
		{
			return getResources().getStringArray(R.array.test_skin_result_4);
		}
		else if (rareScore < 2 && 5 <= score && score <= 9)
		{
			return getResources().getStringArray(R.array.test_skin_result_5);
		}
		else if (rareScore < 2 && 10 <= score && score <= 12)
		{
			return getResources().getStringArray(R.array.test_skin_result_6);
		}
		else if (rareScore < 2 && 13 <= score && score <= 21)
		{
			return getResources().getStringArray(R.array.test_skin_result_7);
		}
		else if (rareScore < 2 && 22 <= score && score <= 24)
		{
			return getResources().getStringArray(R.array.test_skin_result_8);
		}
		return null;
	}

	/**
	 * 设置结果画面的显示。
	 */
	private void setResultView()
	{
		// The result array is read by position: 0 is the skin type name, 1 optional parameters, 2
		// the body text, and 3 onward the numbered suggestions.
		String[] results = getResult();

		// 设置测试结果
		TextView result = (TextView) mViewPager
				.findViewById(R.id.test_result);
		result.setText(results[0]);
		// The shown skin type is also stored through Config.
		Config.setUserSkinType(results[0]);
		// 设置结果参数
		if (results[1] == null || results[1].equals(""))
		{ // 结果参数画面不显示的情况
			TextView resultArgs = (TextView) mViewPager
					.findViewById(R.id.test_result_args);
			resultArgs.setVisibility(View.GONE);
		}
		else
		{
			TextView resultArgs = (TextView) mViewPager
					.findViewById(R.id.test_result_args);
			resultArgs.setText(results[1]);
		}

		// 设置正文
		TextView resultText = (TextView) mViewPager
				.findViewById(R.id.result_text);
		// The two tabs indent the body the same way getQuestionTitle indents question text.
		resultText.setText("\t\t" + results[2]);

		// 保健建议
		LinearLayout suggestions = (LinearLayout) mViewPager
				.findViewById(R.id.suggestions);
		// Each suggestion is numbered i - 2, so results[3] shows as 1; a six-entry array yields
		// suggestions 1 to 3. Rows are appended to whatever the layout already holds.
		for (int i = 3; i < results.length; ++i)
		{
			View numberedTextView = getLayoutInflater().inflate(
					R.layout.test_skin_numbered_text, suggestions, false);
			TextView number = (TextView) numberedTextView
					.findViewById(R.id.number);
			number.setText(String.valueOf(i - 2));
			TextView text = (TextView) numberedTextView
					.findViewById(R.id.text);
			text.setText(results[i]);
			suggestions.addView(numberedTextView);
		}
	}

	/**
	 * 设置所有子节项的复选框状态。
	 * 
	 * @param parent
	 *            指定检测父节点。
	 * @param checked
	 *            指定状态。
	 * @param except
	 *            指定排除项。
	 */
	private void setCheckboxChecked(ViewGroup parent, boolean checked,
			View except)
	{
		// Walks the tree depth-first, marking every child, including groups, as selected or not,
		// and setting checked on every CheckBox leaf other than except. setChecked notifies
		// onCheckedChanged just as a tap would.
		for (int i = 0; i < parent.getChildCount(); ++i)
		{
			View childView = parent.getChildAt(i);
			childView.setSelected(checked);
			if (childView instanceof ViewGroup)
			{
				setCheckboxChecked((ViewGroup) childView, checked, except);
			}
			else if (childView instanceof CheckBox && childView != except)
			{
				((CheckBox) childView).setChecked(checked);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Each answer checkbox carries its score as an Integer tag, set in addSelectionToLayout.
		switch (buttonView.getId())
		{
		case R.id.selection_check:
			if (mViewPager.getCurrentItem() >= 1
					&& mViewPager.getCurrentItem() <= 6)
			{
				// Only a check counts on pages 1 to 6; an uncheck changes nothing, since
				// onPageSelected zeroes the slot anyway.
				if (isChecked)
				{ // 如果1-6页检测到被选中的复选框，就认为这页的问题答完了，这里进入下一页。
					Integer score = (Integer) buttonView.getTag();
					// Page p writes slot p - 1; an answer worth 2 on page 3 sets mScores[2] to 2
					// and then moves to page 4.
					mScores[mViewPager.getCurrentItem() - 1] = score;
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
			}
			else if (mViewPager.getCurrentItem() == 7)
			{
				Integer score = (Integer) buttonView.getTag();
				if (isChecked)
				{
					// Checking answers worth 1 and 2 gives mScores[6] = 3 and a count of 2;
					// unchecking the 2 leaves 1 and a count of 1, so submit stays enabled.
					mScores[6] += score;
					++mSelectionCountOf7thPage;
				}
				else
				{
					mScores[6] -= score;
					--mSelectionCountOf7thPage;
				}
				mViewPager.findViewById(R.id.submit).setEnabled(
						mSelectionCountOf7thPage > 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Required by the listener interface; scroll progress needs no handling.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Titles follow the page: welcome, result, or questions for pages 1 to 7.
		if(position == 0) {
			((TextView)findViewById(R.id.title_bar_text)).setText(R.string.skin_test);
		} else if(position == 8) {
			((TextView)findViewById(R.id.title_bar_text)).setText(R.string.test_skin_result);
		} else {
			// 设置页面后既为被选中的复选框为没被选中状态
			setCheckboxChecked(mViewPager, false, null);
			// Arriving on question page p zeroes slot p - 1 after every checkbox in the pager is
			// cleared, so returning to a question through last_question drops its earlier answer
			// and asks for it again.
			mScores[position - 1] = 0;
			((TextView)findViewById(R.id.title_bar_text)).setText(R.string.test_skin_questions);
		}
	}
	
	/**
	 * 为主题滚动画面提供适配器。
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter()
	{
		@Override
		public int getCount()
		{
			// Fixed at nine: welcome, seven questions, result.
			return 9;
		}

		private String getQuestionIndexString(int index)
		{
			// Index 3 gives "3/7" followed by the question label string.
			return String.valueOf(index) + "/7" + getString(R.string.question);
		}

		private String getQuestionTitle(int index)
		{
			// The index is the 1-based page number, so page 1 reads entry 0 of the question array.
			return "\t\t"
					+ getResources().getStringArray(R.array.test_skin_questions)[index - 1];
		}

		/**
		 * 获取指定题号中的选项文本。
		 * 
		 * @param questionIndex
		 *            题号，从1开始。
		 */
		private String[] getQuestionSelectionTitles(int questionIndex)
		{
			// Stays null for any index outside 1 to 7; instantiateItem only passes 1 to 7.
			String[] selectionTitles = null;
			switch (questionIndex)
			{
			case 1:
				selectionTitles = getResources().getStringArray(R.array.test_skin_selections_1);
				break;
			case 2:
				selectionTitles = getResources().getStringArray(R.array.test_skin_selections_2);
				break;
			case 3:
				selectionTitles = getResources().getStringArray(R.array.test_skin_selections_3);
				break;
			case 4:
				selectionTitles = getResources().getStringArray(R.array.test_skin_selections_4);
				break;
			case 5:
				selectionTitles = getResources().getStringArray(R.array.test_skin_selections_5);
				break;
			case 6:
				selectionTitles = getResources().getStringArray(R.array.test_skin_selections_6);
				break;
			case 7:
				selectionTitles = getResources().getStringArray(R.array.test_skin_selections_7);
				break;
			default:
				break;
			}
			return selectionTitles;
		}

		/**
		 * 获取指定题号中的选项分数。
		 * 
		 * @param questionIndex
		 *            题号，从1开始。
		 */
		private int[] getQuestionSelectionScores(int questionIndex)
		{
			int[] scores = null;
			switch (questionIndex)
			{
			case 1:
				scores = getResources().getIntArray(R.array.test_skin_selections_1_scores);
				break;
			case 2:
				scores = getResources().getIntArray(R.array.test_skin_selections_2_scores);
				break;
			case 3:
				scores = getResources().getIntArray(R.array.test_skin_selections_3_scores);
				break;
			case 4:
				scores = getResources().getIntArray(R.array.test_skin_selections_4_scores);
				break;
			case 5:
				scores = getResources().getIntArray(R.array.test_skin_selections_5_scores);
				break;
			case 6:
				scores = getResources().getIntArray(R.array.test_skin_selections_6_scores);
				break;
			case 7:
				scores = getResources().getIntArray(R.array.test_skin_selections_7_scores);
				break;
			default:
				break;
			}
			return scores;
		}

		/**
		 * 向问题布局中填充选项。
		 */
		private void addSelectionToLayout(View layout, int questionIndex)
		{
			String[] selectionTitles = getQuestionSelectionTitles(questionIndex);
			// Titles and scores are paired by position, so each score array needs at least as many
			// entries as its title array.
			int[] selectionScores = getQuestionSelectionScores(questionIndex);

			LinearLayout questionsLayout = (LinearLayout) layout.findViewById(R.id.questions);
			for (int i = 0; i < selectionTitles.length; ++i)
			{
				View checkboxLayout = getLayoutInflater().inflate(
						R.layout.test_skin_question_check, questionsLayout, false);

				final CheckBox selectionCheckBox = (CheckBox) checkboxLayout
						.findViewById(R.id.selection_check);
				// Autoboxed to Integer, which onCheckedChanged casts back.
				selectionCheckBox.setTag(selectionScores[i]);
				selectionCheckBox.setContentDescription("Checkbox" + i);
				final TextView selectionTextView = (TextView) checkboxLayout
						.findViewById(R.id.selection_text);
				selectionTextView.setText(selectionTitles[i]);
				// The row consumes every touch. Down only highlights the box and text, while up or
				// cancel toggles the checkbox, so a tap anywhere on the row, text included, flips
				// it and fires onCheckedChanged.
				checkboxLayout.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							selectionCheckBox.setSelected(true);
							selectionTextView.setSelected(true);
						}
						if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL)
						{
							boolean isChecked = !selectionCheckBox.isChecked();
							selectionCheckBox.setChecked(isChecked);
							selectionCheckBox.setSelected(isChecked);
							selectionTextView.setSelected(isChecked);
						}
						return true;
					}
				});

				questionsLayout.addView(checkboxLayout);
			}
		}

		/**
		 * 设置所有选项复选框的监听器。
		 */
		private void setOnCheckChangeListeners(ViewGroup parentLayout)
		{
			// Recursively wires every CheckBox in a page to the activity; it must run after
			// addSelectionToLayout so the added boxes are included.
			for (int i = 0; i < parentLayout.getChildCount(); ++i)
			{
				View childLayout = parentLayout.getChildAt(i);
				if (childLayout instanceof ViewGroup)
				{
					setOnCheckChangeListeners((ViewGroup) childLayout);
				}
				else if (childLayout instanceof CheckBox)
				{
					((CheckBox) childLayout).setOnCheckedChangeListener(TestSkinActivity.this);
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Each position gets its own layout. Page 1 has no back button or question index, page
			// 7 adds submit, and page 8 adds restart.
			LayoutInflater inflayer = getLayoutInflater();
			View layout = null;
			switch (position)
			{
			case 0:
				layout = inflayer.inflate(R.layout.test_skin_page_welcome, null);
				layout.findViewById(R.id.start_test).setOnClickListener(
						TestSkinActivity.this);
				container.addView(layout);
				break;
			case 1:
				layout = inflayer.inflate(
						R.layout.test_skin_page_questions_first, null);
				TextView testSkinQuestion = (TextView) layout
						.findViewById(R.id.question);
				testSkinQuestion.setText(getQuestionTitle(position));
				addSelectionToLayout(layout, position);
				setOnCheckChangeListeners((ViewGroup) layout);
				container.addView(layout);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				layout = inflayer.inflate(R.layout.test_skin_page_questions,
						null);
				TextView testSkinQuestion2 = (TextView) layout
						.findViewById(R.id.question);
				testSkinQuestion2.setText(getQuestionTitle(position));
				addSelectionToLayout(layout, position);
				// Back buttons exist only on pages 2 to 7, since page 1 has nowhere to return to
				// within the questions.
				layout.findViewById(R.id.last_question).setOnClickListener(
						TestSkinActivity.this);
				// 设置问题数
				TextView questionIndex2 = (TextView) layout
						.findViewById(R.id.question_index);
				questionIndex2.setText(getQuestionIndexString(position));
				setOnCheckChangeListeners((ViewGroup) layout);
				container.addView(layout);
				break;
			case 7:
				layout = inflayer.inflate(R.layout.test_skin_page_questions_last,
						null);
				TextView testSkinQuestion7 = (TextView) layout
						.findViewById(R.id.question);
				testSkinQuestion7.setText(getQuestionTitle(position));
				addSelectionToLayout(layout, position);
				layout.findViewById(R.id.last_question).setOnClickListener(
						TestSkinActivity.this);
				layout.findViewById(R.id.submit).setOnClickListener(
						TestSkinActivity.this);
				setOnCheckChangeListeners((ViewGroup) layout);
				container.addView(layout);
				break;
			case 8:
				layout = inflayer.inflate(R.layout.test_skin_page_result,
						null);
				layout.findViewById(R.id.restart_test).setOnClickListener(TestSkinActivity.this);
				container.addView(layout);
				// Fills the result only on the startup path, then clears the flag so later
				// rebuilds of this page do not fill it again.
				if(mNeedShowResult){
					setResultView();
					mNeedShowResult = false;
				}
				break;
			default:
				break;
			}
			return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page object is its root View itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Pages the pager drops are detached here and rebuilt from scratch by instantiateItem
			// when needed again.
			container.removeView((View) object);
		}

	};

	/**
	 * The skin update reply is ignored; the result page is already shown before the request is
	 * sent.
	 */
	@Override
	public void onRequestOK(RPCInfo rpcInfo, RPCResponse response)
	{
	}

	/**
	 * A failed request is ignored as well; the stored scores and shown result stay as they are.
	 */
	@Override
	public void onRequestError(RPCInfo rpcInfo, Exception e)
	{
	}
}
