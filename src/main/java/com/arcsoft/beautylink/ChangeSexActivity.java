/*
 * Shows two rows, male and female, with the stored sex checked. Tapping a row saves that sex to
 * Config at once, sets the changed-time and changed-tag markers, and closes the screen.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;

/**
 * 修改性别：选中即保存到本地配置并打上修改标记，由"我的"页面上传
 */
public class ChangeSexActivity extends BaseActivity
	implements View.OnClickListener
{
	private void setTitleBar()
	{
		TextView title = (TextView)findViewById(R.id.title_bar_text);
		title.setText(R.string.sex);

		ImageView lImg = (ImageView)findViewById(R.id.title_bar_l_img);
		lImg.setImageResource(R.drawable.btn_title_bar_back);
		lImg.setOnClickListener(this);
	}

	private void setupViews()
	{
		View male = findViewById(R.id.selection_0);
		View female = findViewById(R.id.selection_1);
		male.setOnClickListener(this);
		female.setOnClickListener(this);

		// A stored value that matches neither constant leaves both rows unchecked.
		int sex = Config.getUserSex();
		((CheckBox)male.findViewById(R.id.check_box)).setChecked(sex == DataTypes.USER_SEX_MALE);
		((CheckBox)female.findViewById(R.id.check_box)).setChecked(sex == DataTypes.USER_SEX_FEMALE);
	}

	/**
	 * Saves and marks the profile as changed even when the chosen sex equals the stored one.
	 */
	private void saveSex(int sex)
	{
		Config.setUserSex(sex);
		Config.setUserInfoChangedTimeToNow();
		Config.setUserInfoChangedTag(true);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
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

		case R.id.selection_0:
			saveSex(DataTypes.USER_SEX_MALE);
			break;

		case R.id.selection_1:
			saveSex(DataTypes.USER_SEX_FEMALE);
			break;
		}
	}
}
