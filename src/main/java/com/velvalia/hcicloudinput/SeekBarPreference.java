/*
 * Preference row with a slider for two integer settings, picked by key: "script_width" (pen width
 * in px) and "up_time" (release time in ms). Each setting is kept in GlobalSetting and persisted
 * under the preference key. onSetInitialValue loads the stored value into GlobalSetting.
 * initLayout then builds the row and sets the slider from GlobalSetting. Drags snap to the
 * interval, write the new value back to GlobalSetting, the summary and storage.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvalia.util.debug.JTLog;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private static final String TAG = SeekBarPreference.class.getSimpleName();

	// 笔宽间隔
	private static final int SCRIPT_WIDTH_INTERVAL = 1;
	// 笔宽最小值
	private static final int SCRIPT_WIDTH_MIN = 1;
	// 笔宽最大值
	private static final int SCRIPT_WIDTH_MAX = 14;

	// 笔宽文本
	private final String SCRIPT_WIDTH_SUMMARY = "当前笔宽：";
	// 时间文本
	private final String SCRIPT_UPTIME_SUMMARY = "当前时间：";

	// 松手时间间隔
	private static final int UPTIME_INTERVAL = 100;
	// 松手时间最大值
	private static final int UPTIME_MAX = 1400;
	// 松手时间最小值
	private static final int UPTIME_MIN = 400;

	/**
	 * Both text views are recreated by every initLayout call, so they always point at the most
	 * recently built row.
	 */
	private TextView summary = null;
	private TextView monitorBox = null;
	// 滚动条
	private SeekBar bar = null;
	// 监视器值
	private float oldValue;
	// 差值
	private int interval;
	// 最大值
	private int maximum;

	private String keyName;

	private LinearLayout layoutParent;

	Context mContext = null;

	public SeekBarPreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mContext = context;
	}

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
	}

	public SeekBarPreference(Context context) {
		super(context);

		mContext = context;
	}

	/*
	 * 设置summary初始值
	 */
	private void initSummary() {
		// The summary reads GlobalSetting, not the slider, so onSetInitialValue must already have
		// loaded the value; other keys leave the summary untouched.
		if (this.getKey().equals("script_width")) {
			this.summary.setText(SCRIPT_WIDTH_SUMMARY
					+ GlobalSetting.mScriptWidth + "px");
		} else if (this.getKey().equals("up_time")) {
			this.summary.setText(SCRIPT_UPTIME_SUMMARY
					+ GlobalSetting.mUpTime + "ms");
		}
	}

	/**
	 * commit writes to storage synchronously before returning.
	 */
	private void updatePreference(int newValue) {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), newValue);
		editor.commit();
	}

	/*
	 * 初始化布局 并返回Layout供其它使用
	 */
	public View initLayout() {
		// Called from both onCreateView and onBindView, so each bind builds a fresh set of views.
		View mViewLayout = LayoutInflater.from(this.getContext()).inflate(
				R.layout.seekbar_preference, null);

		// 获得title控件
		TextView title = (TextView) mViewLayout.findViewById(R.id.title);
		title.setText(this.getTitle());

		// 获得summary控件
		summary = (TextView) mViewLayout.findViewById(R.id.summary);
		initSummary();

		// 获得监视盒控件
		monitorBox = (TextView) mViewLayout.findViewById(R.id.monitor_box);

		// 获得滚动条控件
		bar = (SeekBar) mViewLayout.findViewById(R.id.seek_bar);
		initSeekBar(bar);
		// initSeekBar leaves oldValue at the setting minus the interval, so adding it back shows
		// the real setting.
		monitorBox.setText(((int) oldValue + interval) + "");
		bar.setOnSeekBarChangeListener(this);

		return mViewLayout;
	}

	/**
	 * 初始化滚动条
	 */
	public void initSeekBar(SeekBar bar) {
		// 根据Preference的key值初始化控件
		if (this.getKey().equals("script_width")) {
			maximum = SCRIPT_WIDTH_MAX;
			interval = SCRIPT_WIDTH_INTERVAL;
			// The slider starts at 0 for the smallest width: progress is width minus 1, so a width
			// of 3 shows progress 2 and the maximum 14 maps to progress 13.
			oldValue = GlobalSetting.mScriptWidth - interval;
			bar.setMax(maximum - interval);
			bar.setProgress((int) oldValue);
		} else if (this.getKey().equals("up_time")) {
			maximum = UPTIME_MAX;
			interval = UPTIME_INTERVAL;
			oldValue = GlobalSetting.mUpTime - interval;
			// Progress is the release time minus 500, so the slider spans 0 to 900, e.g. a time of
			// 700 starts at progress 200.
			bar.setMax(maximum - interval - UPTIME_MIN);
			bar.setProgress((int) oldValue - UPTIME_MIN);
		}
	}

	@Override
	protected void onAttachedToActivity() {
		JTLog.d(TAG," onAttachedToActivity");
		super.onAttachedToActivity();
	}

	@Override
	protected void onBindView(View view) {
		// Whatever layout the framework supplied is emptied and replaced with a newly built row,
		// so the row always reflects the current GlobalSetting values.
		JTLog.d("TAG", "onBindView");
		super.onBindView(view);

		ViewGroup parent = (ViewGroup) view;
		parent.removeAllViews();
		parent.addView(initLayout());
	}

	/**
	 * 创建Preference布局
	 */
	@Override
	protected View onCreateView(ViewGroup parent) {
		JTLog.d("TAG", "onCreateView");
		return initLayout();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A missing default attribute yields 0; restoring with true here loads any persisted value
		// into GlobalSetting as a side effect.
		int defaultValue = a.getInt(index, 0);
		onSetInitialValue(true, defaultValue);

		return defaultValue;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 对拖动的progress进行分类
		int newValue = Math.round((float) progress / interval) * interval;
		if (callChangeListener(newValue)) {
			seekBar.setProgress(newValue);

			// 根据不同的key值，设置不同的值
			if (this.getKey().equals("script_width")) {
				// Adding the interval back undoes the offset set in initSeekBar, so progress 0
				// gives width 1.
				newValue += SCRIPT_WIDTH_INTERVAL;
				oldValue = newValue;
				GlobalSetting.mScriptWidth = (int) (oldValue);
				monitorBox.setText(GlobalSetting.mScriptWidth + "");
				summary.setText(SCRIPT_WIDTH_SUMMARY
						+ GlobalSetting.mScriptWidth + "px");
			} else if (this.getKey().equals("up_time")) {
				// Progress 200 becomes 200 + 100 + 400 = 700 ms, matching the mapping initSeekBar
				// used.
				newValue += UPTIME_INTERVAL;
				oldValue = UPTIME_MIN + newValue;
				GlobalSetting.mUpTime = (int) (oldValue);
				monitorBox.setText(GlobalSetting.mUpTime + "");
				summary.setText(SCRIPT_UPTIME_SUMMARY
						+ GlobalSetting.mUpTime + "ms");
			}
			
			// 将值保存到xml中
			updatePreference((int)oldValue);		
		} else {
			seekBar.setProgress((int) oldValue);
		}
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// With nothing persisted the fallback is 2, applied to both keys.
		int i = 0;

		if (restoreValue) {
			// restore设为true即取用上次设定值
			i = getPersistedInt(2);
		} else {
			// 传入默认值
			i = (Integer) defaultValue;
		}
		
		if (!restoreValue) {
			// 保存默认值
			persistInt(i);
		}
		// 将值保存到全局变量中
		oldValue = i;
		
		// The key is checked for null here, unlike in the other methods, which call equals on it
		// directly.
		if (getKey() != null) {
			if (getKey().equals("script_width")) {
				GlobalSetting.mScriptWidth = (int) (oldValue);
			} else if (getKey().equals("up_time")) {
				GlobalSetting.mUpTime = (int) (oldValue);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
