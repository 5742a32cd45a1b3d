/*
 * Activation screen for the input method, shown until the method is both enabled in the system and
 * chosen as the default. If both already hold, onCreate opens the preference screen and finishes
 * at once. Otherwise init wires two step buttons: one opens system input-method settings, the
 * other shows the input-method picker. refreshButtonStates recomputes both steps and the finish
 * button from system state, and it runs whenever the window regains focus after those system
 * screens. The finish button stays disabled until both steps are done.
 */
package com.velvalia.hcicloudinput;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.velvalia.util.debug.JTLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingActivity extends SherlockActivity {

	private static final String TAG = "SettingActivity";

	private Button btnComplete;
	
	/**
	 * Indices into holderActivationStep and isStepDone, one slot per activation step.
	 */
	private static final int ACTIVATION_STEP_COUNT = 2;
	private static final int ACTIVATION_STEP_1 = 0;
	private static final int ACTIVATION_STEP_2 = 1;

	private boolean[] isStepDone;
	class ViewHolder{
		TextView title;
		Button button;
	}
	private ViewHolder[] holderActivationStep;
	
	/**
	 * 判断本输入法是否已启用并设为默认输入法
	 * @return
	 */
	public boolean isActive() {
		// Returns true only when the default-input-method setting contains this package; the
		// enabled-list loop can veto that check but cannot make the method succeed on its own.
		boolean ret = false;
		
		boolean isInit =true;
		InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm != null) {
			List<InputMethodInfo> list = imm.getEnabledInputMethodList();
			if(list != null) {
				// Each non-matching entry sets isInit false and a match sets it true and stops, so
				// the outcome depends on whether any enabled package ends with this one; an empty
				// list leaves isInit true.
				for(int i = 0; i< list.size(); i++) {
					InputMethodInfo mthodInfo = list.get(i);
					String packageName = mthodInfo.getPackageName();
					if((packageName!=null) && packageName.endsWith(getPackageName())) {
						isInit=true;
						break;
					}else {
						isInit=false;
					}
				}
			}else {
				isInit =false;
			}
		}
		
		if(isInit) {
			//使用默认输入法来判断是否已经启用
			String def = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			if((def !=null) && (def.contains(getPackageName()))) {
				ret=true;
			} else {
				ret=false;
			}
		}
		
		return ret;

	}

	  /** 
     * 判断本输入法是否已在系统中启用
     * @return 
     */  
	 
   public boolean isActiveBySystem() { 
       // Matches by suffix against this package name, so any enabled method whose package ends
       // with it counts; no match, a null list or no manager returns false.
       boolean ret = false;
      
       InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);   
       if (imm != null) { 
           List<InputMethodInfo> mthodList = imm.getEnabledInputMethodList();              
           if (mthodList != null){
           	for(int i = 0;i < mthodList.size();i++) {
           	InputMethodInfo mthodInfo =mthodList.get(i);   
           	ret = false;
           	String packageName = mthodInfo.getPackageName();
           	
           	JTLog.i(TAG, " InputMethodInfo:" + packageName);
           		
           	if((packageName!=null) && packageName.endsWith(getPackageName())){
           	ret =true;
           	break;
           	}
           	}
           } 
           
       }   
       return ret; 
   } 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this precedes it.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// 根据是否激活，来判断其状态
		//如果输入法没有被激活，则初始化本Activity
		if (isActive()) {
			// 跳转并销毁
			openSetting();
			// When already fully active the activity leaves at once, so init never runs and the
			// step holders stay unset.
			finish();

		} else {
			// 初始化activity
			init();
		}

	}

	private void init() {
		holderActivationStep = new ViewHolder[ACTIVATION_STEP_COUNT];
		isStepDone = new boolean[ACTIVATION_STEP_COUNT];
		holderActivationStep[ACTIVATION_STEP_1] = new ViewHolder();
		
		View step1 = findViewById(R.id.id_layout_step_1);
		holderActivationStep[ACTIVATION_STEP_1].title = (TextView)step1.findViewById(R.id.title_holder);
		holderActivationStep[ACTIVATION_STEP_1].title.setText(R.string.activate_alrilio_input_step_1);
		holderActivationStep[ACTIVATION_STEP_1].button = (Button)step1.findViewById(R.id.button_holder);
		holderActivationStep[ACTIVATION_STEP_1].button.setText(R.string.click_to_activate);
		holderActivationStep[ACTIVATION_STEP_1].button.setOnClickListener(new View.OnClickListener() {
			
			// Opens the system input-method settings list, where the user enables this method; the
			// result is seen in onWindowFocusChanged when the user returns.
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
				startActivity(intent);
			}
		});
		
		holderActivationStep[ACTIVATION_STEP_2] = new ViewHolder();
		View step2 = findViewById(R.id.id_layout_step_2);
		holderActivationStep[ACTIVATION_STEP_2].title = (TextView)step2.findViewById(R.id.title_holder);
		holderActivationStep[ACTIVATION_STEP_2].title.setText(R.string.activate_alrilio_input_step_2);
		holderActivationStep[ACTIVATION_STEP_2].button = (Button)step2.findViewById(R.id.button_holder);
		holderActivationStep[ACTIVATION_STEP_2].button.setText(R.string.click_to_switch);
		holderActivationStep[ACTIVATION_STEP_2].button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				InputMethodManager ims = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        if(ims != null) {
		        	// The picker lets the user make this method the default, which is what step
		        	// two checks.
		        	ims.showInputMethodPicker();
		        }
			}
		});

		btnComplete = (Button) findViewById(R.id.id_btn_complete);
		btnComplete.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Re-checks the system state on click rather than trusting the button state, and
				// explains with a toast when activation is incomplete.
				if(isActive()) {
					finish();
				}else {
					Toast.makeText(SettingActivity.this, R.string.finish_button_toast, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//检测程序的激活状态并反馈到按钮
		refreshButtonStates();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus returns after the system settings screen or picker closes, so recomputing here
		// reflects what the user just changed.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			refreshButtonStates();
			JTLog.e("SettingActivity", "init");
		}
	}
	
	/**
	 * Step two can be done only after step one: its button stays disabled with a prompt until step
	 * one is done, and the finish button requires both flags.
	 */
	private void refreshButtonStates(){
		if(holderActivationStep[ACTIVATION_STEP_1] != null){
			if(isActiveBySystem()) {
				holderActivationStep[ACTIVATION_STEP_1].button.setText(R.string.activated);
				holderActivationStep[ACTIVATION_STEP_1].button.setEnabled(false);
				isStepDone[ACTIVATION_STEP_1] = true;
			}else {
				holderActivationStep[ACTIVATION_STEP_1].button.setEnabled(true);
				isStepDone[ACTIVATION_STEP_1] = false;
			}
		}
		
		if(holderActivationStep[ACTIVATION_STEP_2] != null){
			// Step two counts as done when the default input-method string contains this package,
			// the same test isActive uses.
			String def = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			if((def !=null) && (def.contains(getPackageName()))) {
				holderActivationStep[ACTIVATION_STEP_2].button.setText(R.string.switched);
				holderActivationStep[ACTIVATION_STEP_2].button.setEnabled(false);
				isStepDone[ACTIVATION_STEP_2] = true;
			} else {
				if(isStepDone[ACTIVATION_STEP_1]) {
					holderActivationStep[ACTIVATION_STEP_2].button.setText(R.string.click_to_switch);
					holderActivationStep[ACTIVATION_STEP_2].button.setEnabled(true);
				}else{
					holderActivationStep[ACTIVATION_STEP_2].button.setText("请先完成第一步");
					holderActivationStep[ACTIVATION_STEP_2].button.setEnabled(false);
				}
				
				isStepDone[ACTIVATION_STEP_2] = false;
			}
		}
	
		if(btnComplete != null){
			if(isStepDone[ACTIVATION_STEP_1] && isStepDone[ACTIVATION_STEP_2]){
				btnComplete.setText(R.string.complete);
				btnComplete.setEnabled(true);
			}else{
				btnComplete.setText("尚未完成激活输入法操作");
				btnComplete.setEnabled(false);
			}
		}
	}
	
	/**
	 * CLEAR_TOP removes activities above an existing preference screen in its task, so the user
	 * lands on a single settings instance.
	 */
	public void openSetting() {
		Intent intent = new Intent();
		intent.setClass(this, InputEasyPref.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
