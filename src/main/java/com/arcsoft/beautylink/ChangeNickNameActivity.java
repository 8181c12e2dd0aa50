/*
 * Lets the user edit the nickname, with a clear button that shows only while the field has text.
 * Saving trims the text and refuses an empty result. A non-empty name is written to Config
 * together with the changed-time and changed-tag markers, and the screen then closes.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;

/**
 * 修改昵称：保存到本地配置并打上修改标记，由"我的"页面上传
 */
public class ChangeNickNameActivity extends BaseActivity
	implements View.OnClickListener
{
	private EditText mNickNameEditor;
	private View mNickNameDeletor;

	private void setTitleBar()
	{
		TextView title = (TextView)findViewById(R.id.title_bar_text);
		title.setText(R.string.nick_name);

		ImageView lImg = (ImageView)findViewById(R.id.title_bar_l_img);
		lImg.setImageResource(R.drawable.btn_title_bar_back);
		lImg.setOnClickListener(this);

		TextView rBtn = (TextView)findViewById(R.id.title_bar_r_btn);
		rBtn.setText(R.string.save);
		rBtn.setOnClickListener(this);
	}

	private void setupViews()
	{
		mNickNameEditor = (EditText)findViewById(R.id.nick_name_editor);
		mNickNameDeletor = findViewById(R.id.nick_name_deletor);
		mNickNameDeletor.setOnClickListener(this);

		mNickNameEditor.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The clear button shows only while there is something to clear.
				mNickNameDeletor.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});

		// Setting the text fires afterTextChanged, which sets the clear button's starting
		// visibility from the stored name.
		mNickNameEditor.setText(Config.getUserNickName());
		// Puts the cursor after the last character of the prefilled name.
		mNickNameEditor.setSelection(mNickNameEditor.length());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nick_name);
		setTitleBar();
		setupViews();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_bar_l_img:
			finish();
			break;

		case R.id.nick_name_deletor:
			// Emptying the field fires the watcher, which hides the clear button.
			mNickNameEditor.setText("");
			break;

		case R.id.title_bar_r_btn:
			// Trimming makes a name of only spaces count as empty, so it gets the need_all toast
			// instead of being saved.
			String nickName = mNickNameEditor.getText().toString().trim();
			if (nickName.length() > 0)
			{
				Config.setUserNickName(nickName);
				Config.setUserInfoChangedTimeToNow();
				Config.setUserInfoChangedTag(true);
				finish();
			}
			else
			{
				showToast(R.string.need_all);
			}
			break;
		}
	}
}
