/*
 * Provides a compose bar view that inflates the input_bar layout. It switches between a send
 * button and an add button depending on whether the text field is empty. Tapping add toggles an
 * extra panel (layout_add) against the soft keyboard. After each toggle it posts delayed scrolls
 * on the attached ListView so the list moves toward its end after the layout has changed.
 * setListView must be called before the text field or add button can be tapped or focused, because
 * those paths use the list without checking it.
 */
package com.arcsoft.beautylink.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.arcsoft.beautylink.R;

/**
 * 发布内容的InputBarController
 */
public class InputBarController extends LinearLayout
	implements View.OnClickListener, View.OnFocusChangeListener {
	private Context mContext;
	private ListView mListView;
	/**
	 * Posts the delayed panel and scroll steps on the thread that created the view.
	 */
	private Handler mHandler = new Handler();

	public InputBarController(Context context, AttributeSet attrs) {
		super(context, attrs);
		// All three constructors route through onCreate, so the layout and listeners are set up
		// the same way whichever one the inflater calls.
		onCreate(context);
	}

	public InputBarController(Context context) {
		super(context);
		onCreate(context);
	}

	@SuppressLint("NewApi")
	public InputBarController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreate(context);
	}

	private void onCreate(Context context) {
		mContext = context;

		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.input_bar, this);

		// 设置背景颜色
		setBackgroundColor(0xfff0f3f4);

		findViewById(R.id.btn_add).setOnClickListener(this);

		// 侦听文本栏变化
		EditText edit = (EditText)findViewById(R.id.edit_input);
		edit.setOnFocusChangeListener(this);
		edit.setOnClickListener(this);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send shows only while there is text; clearing the field brings the add button
				// back.
				if (s.length() > 0) {
					findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_add).setVisibility(View.GONE);
				} else {
					findViewById(R.id.btn_send).setVisibility(View.GONE);
					findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void setListView(ListView lv) {
		mListView = lv;
	}

	/**
	 * InputBar隐藏
	 */
	public void hideInputBar() {
		// Hides the keyboard through the text field's window token and also collapses the add
		// panel.
		View view = findViewById(R.id.layout_add);
		EditText edit = (EditText)findViewById(R.id.edit_input);

		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

		view.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		final View view = findViewById(R.id.layout_add);

		switch (v.getId()) {
			case R.id.edit_input: {
				// Tapping the text field closes the panel so that only the keyboard takes the
				// space.
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}

				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(Integer.MAX_VALUE);
					}
				}, 100);
				break;
			}

			case R.id.btn_add: {
				EditText edit = (EditText)findViewById(R.id.edit_input);

				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

				// If the panel is open, it closes and the keyboard opens; the list scrolls 200 ms
				// later, after both changes.
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					imm.showSoftInput(edit, 0);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.setSelection(Integer.MAX_VALUE);
						}
					}, 200);
				} else {
					// Otherwise the keyboard is asked to hide first and the panel appears 100 ms
					// later, so they do not show together, with the scroll following at 200 ms.
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							view.setVisibility(View.VISIBLE);
						}
					}, 100);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.setSelection(Integer.MAX_VALUE);
						}
					}, 200);
				}
				break;
			}

			default: {
				break;
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.edit_input) {
			// Only gaining focus matters: the panel closes and the scroll waits 250 ms for the
			// keyboard to appear.
			if (hasFocus) {
				findViewById(R.id.layout_add).setVisibility(View.GONE);

				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(Integer.MAX_VALUE);
					}
				}, 250);
			}
		}
	}
}
