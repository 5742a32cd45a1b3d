/*
 * Shows the signed-in user's profile and lets the user edit the real name, birthday and gender
 * through dialogs. onCreate first binds the views with placeholder text, then fillUserInfo
 * overwrites them from TxBossAccountSession, so that order must hold. Each dialog calls a modify
 * method, which sends a TxUser holding only the changed field (plus the current gender) to
 * TxBossAccount.updateUserInfo and shows a loading dialog. Listener results are posted through one
 * Handler to the UI thread, where the label and the cached userInfo are updated. When the update
 * fails with code 55, the matching relogin method signs in again with the stored credentials and
 * repeats the same modify call.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.CustomDialog;
import com.alrilio.boss.widget.LoadingDialog;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.LoginListener;
import com.alrilio.txboss.account.listener.UpdateUserInfoListener;
import com.alrilio.txboss.error.TxError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccountDetailActivity extends Activity {
	public static final String TAG = AccountDetailActivity.class.getName();

	private Context appContext;
	private PreferenceHelper pref;

	private IdLoader idLoder;

	private TextView txid;
	private TextView userName;
	private TextView userCredit;
	private TextView gender;
	private TextView birthday;
	private TextView registTime;
	private TextView realName;

	private View realNameItem;
	private View birthdayItem;
	private View genderItem;

	private ProgressDialog loadingDialog;
	private TextToast toast;

	/**
	 * Cached copy of the session user, or an empty TxUser when there is none. Every edit compares
	 * against it and updates it on success, so the next edit sees the new value.
	 */
	private TxUser userInfo;

	/**
	 * Created while the activity is constructed, so it posts to the UI thread's looper. Every SDK
	 * callback goes through it before touching views or dialogs.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must exist before setContentView, since the layout, view ids and strings are all looked
		// up by name through it.
		idLoder = new IdLoader(this);
		setContentView(idLoder.getLayout("txbossaccount_activity_account_detail"));
		
		appContext = getApplicationContext();
		pref = PreferenceHelper.getInstance(appContext);
		// Binds the views and sets their placeholders. fillUserInfo then overwrites them, so it
		// must run second.
		retrieveUIComponents();
		fillUserInfo();
	}

	/**
	 * Copies the session user's fields into the labels. Null or empty real name, birthday and
	 * register time fall back to the "unknow" string.
	 */
	private void fillUserInfo() {
		TxBossAccountSession session = TxBossAccountSession.getInstance();
		userInfo = session.getUser();
		if (userInfo != null) {
			txid.setText(userInfo.getTxid() + "");
			userName.setText(userInfo.getUsername());
			userCredit.setText(userInfo.getUserCredit() + "");
			if (userInfo.getUserRealName() != null
					&& userInfo.getUserRealName().length() > 0) {
				realName.setText(userInfo.getUserRealName());
			} else {
				realName.setText(idLoder.getString("unknow"));
			}
			if (userInfo.getDateOfBirth() != null
					&& userInfo.getDateOfBirth().length() > 0) {
				birthday.setText(userInfo.getDateOfBirth());
			} else {
				birthday.setText(idLoder.getString("unknow"));
			}
			setGender(userInfo.getGender());
			if (userInfo.getRegisterTime() != null
					&& userInfo.getRegisterTime().length() > 0) {
				registTime.setText(userInfo.getRegisterTime());
			} else {
				registTime.setText(idLoder.getString("unknow"));
			}
		} else {
			// With no session user the placeholders from retrieveUIComponents stay. The empty
			// TxUser keeps the later dialogs from reading through a null reference.
			userInfo = new TxUser();
		}
	}

	private void retrieveUIComponents() {
		toast = new TextToast(this);

		txid = (TextView) findViewById(idLoder.getId("txid"));
		// Shows the stored TXID until fillUserInfo replaces it with the session user's id.
		txid.setText(pref.getTXID() + "");

		userName = (TextView) findViewById(idLoder.getId("userName"));
		userName.setText(idLoder.getString("unknow"));

		userCredit = (TextView) findViewById(idLoder.getId("userCredit"));

		realName = (TextView) findViewById(idLoder.getId("realName"));
		realName.setText(idLoder.getString("unknow"));
		realNameItem = findViewById(idLoder.getId("realNameItem"));
		realNameItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showModifyRealNameDialog();
			}
		});

		birthday = (TextView) findViewById(idLoder.getId("birthday"));
		birthday.setText(idLoder.getString("unknow"));
		birthdayItem = findViewById(idLoder.getId("birthdayItem"));
		birthdayItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showModifyBirthdayDialog();
			}
		});

		gender = (TextView) findViewById(idLoder.getId("gender"));
		gender.setText(idLoder.getString("unknow"));
		genderItem = findViewById(idLoder.getId("genderItem"));
		genderItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showModifyGenderDialog();
			}
		});

		registTime = (TextView) findViewById(idLoder.getId("registTime"));
		registTime.setText(idLoder.getString("unknow"));
		
		loadingDialog = new LoadingDialog(this, idLoder.getString("loading"));
	}

	/**
	 * The label text is whatever TxBossAccountGender names for the given code.
	 */
	private void setGender(int gen) {
		TxBossAccountGender g = TxBossAccountGender.getGender(gen);
		gender.setText(g.getName());
	}

	/**
	 * Builds a two-button radio group inside a layout 240 dp wide and preselects the current
	 * gender.
	 */
	private void showModifyGenderDialog() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle("修改性别");
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(dip2px(240),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		RadioGroup group = new RadioGroup(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		group.setLayoutParams(lp);

		final RadioButton manRadio = new RadioButton(this);
		manRadio.setText(idLoder.getString("gender_man"));
		group.addView(manRadio);
		final RadioButton femaleRadio = new RadioButton(this);
		femaleRadio.setText(idLoder.getString("gender_female"));
		group.addView(femaleRadio);

		layout.addView(group);
		dialog.setCustomView(layout);

		// Any code other than FEMALE's preselects the man button, including the gender of an empty
		// TxUser.
		if (userInfo.getGender() == TxBossAccountGender.FEMALE.getCode()) {
			femaleRadio.setChecked(true);
		} else {
			manRadio.setChecked(true);
		}

		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes 0 when the female button is checked and 1 otherwise. modifyGender drops a
				// value equal to the current one, so confirming without a change sends nothing.
				modifyGender(femaleRadio.isChecked() ? 0 : 1);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	/**
	 * Sends the new gender when it differs from the cached one. On success both the cache and the
	 * label are updated; on failure a toast shows the error.
	 */
	private void modifyGender(int g) {
		if (g != userInfo.getGender()) {
			final int gender = g;
			TxUser info = new TxUser();
			info.setGender(gender);
			// The request carries only the gender field.
			TxBossAccount.updateUserInfo(info, new UpdateUserInfoListener() {

				@Override
				public void onSdkError(final TxError error) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							loadingDialog.dismiss();
							toast.show(error.toString());
						}
					});
				}

				@Override
				public void onFail(final int errorCode, final String errorMessage) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// error 55: log in again, then retry the update
							if (errorCode == 55) {
								reloginForModifyGender(gender);
							} else {
								loadingDialog.dismiss();
								toast.show(errorMessage);
							}
						}
					});
				}

				@Override
				public void onSuccess(int code, String message) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							loadingDialog.dismiss();
							userInfo.setGender(gender);
							setGender(userInfo.getGender());
						}
					});
				}
			});
			// Even if the listener fires before updateUserInfo returns, its posted runnable cannot
			// run until this UI-thread code finishes. So the dismiss always follows this show.
			loadingDialog.show();
		}
	}
	
	/**
	 * Logs in with the stored login TXID and password, leaving the loading dialog up. On success
	 * it reruns modifyGender, which repeats the request; on either failure the dialog is dismissed
	 * and the message is shown.
	 */
	private void reloginForModifyGender(final int gender) {
		TxBossAccount.login("" + pref.getLoginTXID(), pref.getLoginPassword(), 0, new LoginListener() {

			@Override
			public void onSdkError(final TxError error) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						toast.show(error.toString());
						loadingDialog.dismiss();
					}
				});
			}

			@Override
			public void onSuccess(int code, String message, int txid, int eid,
					String token, String vcodeImg) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						modifyGender(gender);
					}
				});
			}

			@Override
			public void onFail(int errorCode, final String message) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						toast.show(message);
						loadingDialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Opens a single-line text field prefilled with the current real name. Confirming hands the
	 * typed text to modifyRealName.
	 */
	private void showModifyRealNameDialog() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle("修改名字");
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(dip2px(240),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		final EditText editText = new EditText(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(lp);
		editText.setSingleLine(true);
		if (userInfo.getUsername() != null) {
			editText.setText(userInfo.getUserRealName());
		}

		layout.addView(editText);
		dialog.setCustomView(layout);
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String realName = editText.getText().toString();
				modifyRealName(realName);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
		
		// Waits 100 ms after show so the dialog is on screen before the keyboard is requested for
		// the field.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		}, 100);
	}

	/**
	 * Rejects an empty name with a toast. A name equal to the cached one sends no request.
	 */
	private void modifyRealName(String realName) {
		if (realName == null || realName.length() == 0) {
			toast.show(idLoder.getString("prompt_real_name_cannot_be_null"));
			return;
		}
		if (!realName.equals(userInfo.getUserRealName())) {
			final String name = realName;
			TxUser info = new TxUser();
			// gender is always sent: keep the current one
			info.setGender(userInfo.getGender());
			info.setUserRealName(name);
			TxBossAccount.updateUserInfo(info, new UpdateUserInfoListener() {

				@Override
				public void onSdkError(final TxError error) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							loadingDialog.dismiss();
							toast.show(error.toString());
						}
					});
				}

				@Override
				public void onFail(final int errorCode, final String errorMessage) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// error 55: log in again, then retry the update
							if (errorCode == 55) {
								reloginForModifyRealName(name);
							} else {
								loadingDialog.dismiss();
								toast.show(errorMessage);
							}
						}
					});
				}

				@Override
				public void onSuccess(int code, String message) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							loadingDialog.dismiss();
							userInfo.setUserRealName(name);
							// The parameter realName hides the field here, so the label needs the
							// AccountDetailActivity.this qualifier.
							AccountDetailActivity.this.realName.setText(name);
						}
					});
				}
			});
			loadingDialog.show();
		}
	}

	/**
	 * Same relogin-then-retry flow as for gender, but it reruns modifyRealName with the name that
	 * was rejected.
	 */
	protected void reloginForModifyRealName(final String name) {
		TxBossAccount.login("" + pref.getLoginTXID(), pref.getLoginPassword(), 0, new LoginListener() {
			
			@Override
			public void onSuccess(int code, String message, int txid, int eid,
					String token, String vcodeImg) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						modifyRealName(name);
					}
				});
			}
			
			@Override
			public void onSdkError(final TxError error) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						toast.show(error.toString());
						loadingDialog.dismiss();
					}
				});
			}
			
			@Override
			public void onFail(int errorCode, final String message) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						toast.show(message);
						loadingDialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * Opens a DatePicker at the current birthday and confirms the picked date as a yyyy-MM-dd
	 * string.
	 */
	private void showModifyBirthdayDialog() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();
		// A null or unparsable stored birthday leaves the calendar at the current date and time,
		// and the picker opens there.
		try {
			Date d = sdf.parse(userInfo.getDateOfBirth());
			calendar.setTime(d);
		} catch (Exception e) {
		}
		DatePicker datePicker = new DatePicker(this);
		// Calendar months are zero-based, like the picker's, so they pass through unchanged.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				new OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Writes into the same calendar that the confirm button reads, so the last
						// picked date is what gets sent.
						calendar.set(year, monthOfYear, dayOfMonth);
					}
				});
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		datePicker.setLayoutParams(lp);
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle("出生日期");
		dialog.setCustomView(datePicker);
		dialog.setPositiveButton("设定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A date later than now is refused with a toast and the dialog callback returns
				// without sending anything.
				if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
					toast.show(idLoder.getString("prompt_date_is_great_than_now"));
					return;
				}
				// For example, picking year 1990, monthOfYear 4, day 7 formats as "1990-05-07".
				String birthdayStr = sdf.format(calendar.getTime());
				modifyBirthday(birthdayStr);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	/**
	 * Does nothing for null or for the birthday already cached, and then no loading dialog is
	 * shown. Otherwise it sends the date with the current gender.
	 */
	private void modifyBirthday(String b) {
		if (b == null || b.equals(userInfo.getDateOfBirth())) {
			return;
		}
		final String birthdayStr = b;
		TxUser info = new TxUser();
		// gender is always sent: keep the current one
		info.setGender(userInfo.getGender());
		info.setDateOfBirth(birthdayStr);
		TxBossAccount.updateUserInfo(info, new UpdateUserInfoListener() {

			@Override
			public void onSdkError(final TxError error) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						loadingDialog.dismiss();
						toast.show(error.toString());
					}
				});
			}

			@Override
			public void onFail(final int errorCode, final String errorMessage) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// error 55: log in again, then retry the update
						if (errorCode == 55) {
							reloginForModifyBirthday(birthdayStr);
						} else {
							loadingDialog.dismiss();
							toast.show(errorMessage);
						}
					}
				});
			}

			@Override
			public void onSuccess(int code, String message) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						loadingDialog.dismiss();
						birthday.setText(birthdayStr);
						userInfo.setDateOfBirth(birthdayStr);
					}
				});
			}
		});
		loadingDialog.show();
	}


	/**
	 * Same relogin-then-retry flow, rerunning modifyBirthday with the same string.
	 */
	private void reloginForModifyBirthday(final String birthdayStr) {
		TxBossAccount.login("" + pref.getLoginTXID(), pref.getLoginPassword(), 0, new LoginListener() {
			
			@Override
			public void onSuccess(int code, String message, int txid, int eid,
					String token, String vcodeImg) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						modifyBirthday(birthdayStr);
					}
				});
			}
			
			@Override
			public void onSdkError(final TxError error) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						toast.show(error.toString());
						loadingDialog.dismiss();
					}
				});
			}
			
			@Override
			public void onFail(int errorCode, final String message) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						toast.show(message);
						loadingDialog.dismiss();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Writes the three returned extras straight into the labels. The cached userInfo is left
		// as it was.
		if (resultCode == RESULT_OK) {
			String realName = data.getStringExtra("realName");
			this.realName.setText(realName);

			String birthday = data.getStringExtra("birthday");
			this.birthday.setText(birthday);

			String gender = data.getStringExtra("gender");
			this.gender.setText(gender);
		}
	}

	/**
	 * Rounds to the nearest pixel. For example, 240 dp at density 1.5 gives 240 * 1.5 + 0.5 =
	 * 360.5, cast to 360.
	 */
	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Walks the view tree depth-first and turns every TextView descendant black, including
	 * subclasses such as Button.
	 */
	private void setViewGroupTextColor(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View v = viewGroup.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(Color.BLACK);
			} else if (v instanceof ViewGroup) {
				setViewGroupTextColor((ViewGroup) v);
			}
		}
	}
}
