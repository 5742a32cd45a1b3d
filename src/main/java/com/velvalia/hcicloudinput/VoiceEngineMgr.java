/*
 * Runs a single cloud speech recognition dialog for the input method service and feeds its results
 * into the candidate list. showRecorderDialog stores the service, builds the dialog on first use
 * and reuses it afterwards, anchoring it to the given view before starting. Recognized strings are
 * copied into the shared result list, handed to InputEngineMgr and announced to the service's main
 * handler. Dismissal unlocks touch and redraws the candidate view. cancel discards the dialog so
 * the next show rebuilds it, while dismissDialog keeps it for reuse.
 */
package com.velvalia.hcicloudinput;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvalia.hcicloudui.recorder.JTAsrInitParams;
import com.velvalia.hcicloudui.recorder.JTAsrRecorderDialog;
import com.velvalia.util.debug.JTLog;
import com.alrilio.umeng.VoiceDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class VoiceEngineMgr {
    /**
     * Created lazily by instance(); the protected constructor keeps other packages from making
     * their own.
     */
    private static VoiceEngineMgr instance = null;
    private static String TAG = "VoiceEngineMgr";

    private InputEasyService serviceContext = null;
    /**
     * Cleared at the start of each result callback, so it holds only the latest recognition.
     */
    private ArrayList<String> result = new ArrayList<String>();
    /**
     * Set true after any result arrives and read only by cancel, which resets it.
     */
    private boolean isOpen = false;
    private boolean isShown = false;
    private VoiceDialog asrRecorderDialog = null;

    protected VoiceEngineMgr() {
    }

    private void handleRecorderDialogDimiss() {
	// Runs on every dismissal, so touch is unlocked and isShown cleared whether the dialog closed
	// after a result or was cancelled.
	InputEasyService.touchLock = false;
	isShown = false;
	InputEasyView.context.mCandidateView.invalidate();
    }

    public static VoiceEngineMgr instance() {
	if (instance == null) {
	    instance = new VoiceEngineMgr();
	}
	return instance;
    }

    public void cancel() {
	if (asrRecorderDialog != null) {
	    asrRecorderDialog.cancel();
	    asrRecorderDialog = null;
	}
	if (isOpen) {
	    setIsOpen(false);
	}
    }

    public VoiceDialog createRecordDialog() {
	// Reads serviceContext, so it must run after showRecorderDialog has assigned it.
	isShown = true;
	JTAsrInitParams params = new JTAsrInitParams();
	// String.replace swaps every occurrence of "files", e.g. "/data/data/app/files" becomes
	// "/data/data/app/lib".
	String strCachePath = serviceContext.getApplicationContext()
		.getFilesDir().getAbsolutePath().replace("files", "lib");
	params.setAuthPath(strCachePath);
	params.setAppKey("YOUR_APP_KEY");
	params.setDeveloperKey("YOUR_DEVELOPER_KEY");
	params.setCloudUrl("http://api.asr-cloud.example:8880/asr");

	VoiceDialog dialog = new VoiceDialog(serviceContext, params,
		new JTAsrRecorderDialog.JTAsrListener() {

		    @Override
		    public void onError(int statusCode, String msg) {
		    }

		    @Override
		    public void onResult(ArrayList<String> asrResults) {
			result.clear();
			int count = asrResults.size();
			for (int i = 0; i < count; i++) {
			    String strAsrRes = asrResults.get(i);
			    JTLog.v(TAG, "asrRecogResult : " + strAsrRes);

			    result.add(strAsrRes);
			}

			if (result != null) {
			    JTLog.i(TAG, "matches :" + result.size());
			}

			// Only a non-empty result replaces the engine's candidate list; an empty one still
			// marks the engine open below.
			if ((result != null) && (result.size() > 0)) {
			    InputEngineMgr.instance().clearMlist();
			    InputEngineMgr.instance().addMlistAll(result);
			    serviceContext.getMainHandler().sendEmptyMessage(6);
			    MobclickAgent.onEvent(serviceContext,
				    "hcicloudinput_voice_used_time");
			}
			setIsOpen(true);
		    }
		});
	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    public void onDismiss(DialogInterface dialog) {
		handleRecorderDialogDimiss();
	    }
	});

	Window window = dialog.getWindow();
	WindowManager.LayoutParams lp = window.getAttributes();
	// A dialog shown from a service has no activity window, so it borrows the window token of
	// whichever keyboard view is visible.
	if (serviceContext.isSymbolView()) {
	    lp.token = serviceContext.mSymbolView.getWindowToken();
	} else {
	    lp.token = serviceContext.getViewParent().getWindowToken();
	}

	lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
	window.setAttributes(lp);
	// FLAG_ALT_FOCUSABLE_IM keeps the focusable dialog from acting as an input method target, so
	// it can sit over the keyboard.
	window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	// A BitmapDrawable without a bitmap draws nothing, replacing the default dialog background
	// with an empty one.
	window.setBackgroundDrawable(new BitmapDrawable());
	return dialog;
    }

    /**
     * Cancels but keeps the reference, so the next showRecorderDialog restarts the same dialog
     * instead of building a new one.
     */
    public void dismissDialog() {
	if (asrRecorderDialog != null) {
	    asrRecorderDialog.cancel();
	}
    }

    public int getNumCores() {
	class CpuFilter implements FileFilter {
	    public boolean accept(File pathname) {

		// Pattern.matches needs the whole name to match, so cpu0 through cpu3 count as four cores
		// while entries such as cpufreq are ignored.
		if (Pattern.matches("cpu[0-9]", pathname.getName())) {
		    return true;
		}

		return false;
	    }
	}

	int coreNum = 1;

	try {
	    // Get directory containing CPU info
	    File dir = new File("/sys/devices/system/cpu/");
	    // Filter to only list the devices we care about
	    File[] files = dir.listFiles(new CpuFilter());
	    // If listFiles returns null, reading length throws and the catch keeps the default of 1.
	    JTLog.v(TAG, "CPU Count: " + files.length);
	    coreNum = files.length;
	} catch (Exception e) {
	    JTLog.i(TAG, "CPU Count: Failed.");
	    e.printStackTrace();
	}

	return coreNum;
    }

    public boolean isShown() {
	return isShown;
    }

    public void setIsOpen(boolean open) {
	isOpen = open;
    }

    public void showRecorderDialog(InputEasyService context, View view) {
	serviceContext = context;
	// Reusing the dialog sets isShown here because createRecordDialog, which normally sets it, is
	// skipped.
	if (asrRecorderDialog != null) {
	    isShown = true;
	    asrRecorderDialog.setAnchor(view);
	    asrRecorderDialog.start();
	} else {
	    asrRecorderDialog = createRecordDialog();
	    asrRecorderDialog.setAnchor(view);
	    asrRecorderDialog.start();
	}
    }
}
