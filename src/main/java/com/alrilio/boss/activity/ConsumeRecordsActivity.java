/*
 * Shows the user's consumption records in a list. onCreate binds the list to an empty adapter,
 * starts the records request and shows a loading dialog. The listener posts its results to the
 * main-thread handler, appends them on success and dismisses the dialog in every case. onDestroy
 * drops pending posts and closes the dialog.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.LoadingDialog;
import com.alrilio.txboss.TxBossBilling;
import com.alrilio.txboss.billing.entity.TopUpAndConsumeItem;
import com.alrilio.txboss.billing.listener.GetChargeAndConsumeRecordsListener;
import com.alrilio.txboss.error.TxError;

import java.util.List;

/**
 * 消费记录
 */
public class ConsumeRecordsActivity extends Activity {
	private ListView consumeRecodes;  // 消费记录列表
	private TopUpAndConsumeRecordAdapter adapter; // 消费记录表的适配器对象
	private ProgressDialog loadingDialog; // 进度条对话框
	
	private final Handler handler = new Handler();
	private IdLoader idLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		idLoader = new IdLoader(this);
		setContentView(idLoader.getLayout("txbossaccount_activity_consume_records"));
		retrieveUIComponents();
		requestRecentRecord();
	}

	
	/**
	 * 获取最近的消费记录
	 */
	private void requestRecentRecord() {
		TxBossBilling.getConsumeRecords(new GetChargeAndConsumeRecordsListener() {
			
			@Override
			public void onFail(int errorCode, String errorMessage) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
				
			}
			
			@Override
			public void onSuccess(final List<TopUpAndConsumeItem> records) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						adapter.appendItems(records);
						loadingDialog.dismiss();
					}
				});
				
			}
			
			@Override
			public void onSdkError(TxError error) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
				
			}
		});
		// Shown after the request starts but still before any dismissal, because each callback's
		// dismiss is posted to the handler and runs only after onCreate returns.
		loadingDialog.show();
		
	}


	/**
	 * 加载UI组件
	 */
	private void retrieveUIComponents() {
		consumeRecodes = (ListView)findViewById(idLoader.getId("consumeRecodes"));
		// The third argument is TYPE_CONSUME and starts the adapter with no items. Records are added only
		// when the request succeeds; on failure the list stays empty.
		adapter = new TopUpAndConsumeRecordAdapter(this,null, TopUpAndConsumeRecordAdapter.TYPE_CONSUME);
		consumeRecodes.setAdapter(adapter);
		
		loadingDialog = new LoadingDialog(this, idLoader.getString("loading"));
	}

	@Override
	protected void onDestroy() {
		// Removes posted runnables that have not run yet, so a late answer cannot touch the
		// adapter or dialog of a destroyed activity. A dialog still showing is closed so its
		// window is not leaked.
		handler.removeCallbacksAndMessages(null);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
