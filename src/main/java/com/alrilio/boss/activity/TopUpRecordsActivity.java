/*
 * Shows the user's top-up records in a list, fetched once when the activity is created. onCreate
 * builds an empty top-up adapter, then starts getChargeRecords and shows a loading dialog. Each
 * callback posts to the handler; success appends the records to the adapter, and every outcome
 * dismisses the dialog. onDestroy clears pending posts and closes a dialog still showing.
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

public class TopUpRecordsActivity extends Activity {

	private final Handler						handler						= new Handler();
	
	private IdLoader							idLoader;
	private ListView							topUpRecodes;
	private TopUpAndConsumeRecordAdapter		adapter;
	private ProgressDialog						loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		idLoader = new IdLoader(this);
		setContentView(idLoader.getLayout("txbossaccount_activity_top_up_records"));
		
		retrieveUIComponents();
		requestRecentRecord();
	}

	private void retrieveUIComponents() {
		topUpRecodes = (ListView) this.findViewById(idLoader.getId("topUpRecodes"));
		
		// Starts empty; rows appear only after the success callback appends them.
		adapter = new TopUpAndConsumeRecordAdapter(this, null, TopUpAndConsumeRecordAdapter.TYPE_TOP_UP);
		topUpRecodes.setAdapter(adapter);
		loadingDialog = new LoadingDialog(TopUpRecordsActivity.this, idLoader.getString("loading"));
	}
	
	private void requestRecentRecord() {
		TxBossBilling.getChargeRecords(new GetChargeAndConsumeRecordsListener() {
			
			@Override
			public void onSdkError(TxError error) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
			}
			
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
		});
		// Shown after the request starts; the callbacks post their dismiss, so it runs after this
		// show.
		loadingDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Drops runnables already queued by the callbacks so they do not run after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
