/*
 * Runs the OCR screens under Robolectric, with the GrantedLicence shadow letting them past the
 * licence check. Each test names a picture from the /ocr/ test resources through the ocr.picture
 * system property, opens a screen in one mode, and lets OcrFlow take the picture and return the
 * result. Text mode must save the recognised text and broadcast it to the keyboard, and
 * business-card mode must show the card's fields and save them as a contact. The older
 * CameraActivity path, with PictureCamera as the camera, must pass the picture to
 * OCRPicRecognizeActivity.
 */
package com.velvalia.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alrilio.boss.Boss;
import com.velvalia.hcicloudsdk.api.GrantedLicence;
import com.velvalia.hcicloudinput.InputEasyService;
import com.velvalia.hcicloudinput.InputEngineMgr;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.R;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/** The OCR screens behind the licence check (GrantedLicence). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GrantedLicence.class)
public class OcrCaptureTest {

    /**
     * ocr.picture is a JVM-wide property, so it is cleared after each test to keep one test's
     * picture from reaching the next.
     */
    @After
    public void noPicture() {
        System.clearProperty("ocr.picture");
    }

    static void givePicture(String name) {
        // getPath() yields a readable file path only while the resource is a plain file on the
        // classpath, not an entry inside a jar.
        System.setProperty("ocr.picture", OcrCaptureTest.class.getResource("/ocr/" + name).getPath());
    }

    static NewOcrActivity startOcr(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NewOcrActivity.class).putExtra(NewOcrActivity.BUNDLE_KEY_OCR_MODE, mode);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(NewOcrActivity.class, intent).setup().get();
    }

    @Test
    public void pictureIsRecognisedAndItsTextGoesToTheKeyboard() {
        givePicture("text.png");
        // The input service registers the receiver that hands OCR results to the keyboard.
        Robolectric.buildService(InputEasyService.class).create();
        NewOcrActivity ocr = startOcr(NewOcrActivity.OCR_MODE_TEXT);
        OCRCameraActivity camera = OcrFlow.openCapture(ocr);
        Intent result = OcrFlow.capture(camera);
        assertEquals("HELLO OCR 2026", result.getStringExtra("com.velvalia.hcicloudui.ocr.KEY_REGCOG_RESULT_TEXT"));

        // The saved text, the last broadcast and the keyboard's list checked below all come from
        // handing this result back.
        OcrFlow.returnResult(ocr, camera);
        assertEquals("HELLO OCR 2026", ocr.getSharedPreferences(NewOcrActivity.SAVE_OCR_RESULT, Context.MODE_PRIVATE)
                .getString(NewOcrActivity.OCR_RESULT, null));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast is taken as the update meant for the keyboard.
        Intent update = sent.get(sent.size() - 1);
        assertEquals("com.velvalia.hcicloudinput.ActionUpdateOCRResult", update.getAction());
        assertEquals("HELLO OCR 2026", update.getStringExtra("recogResult"));
        // The receiver that the input service registered has put the one result into
        // InputEngineMgr's list.
        assertEquals("[HELLO OCR 2026]", InputEngineMgr.instance().getMlist().toString());
    }

    @Test
    public void businessCardFieldsAreShownAndSavedAsAContact() {
        givePicture("card.png");
        NewOcrActivity ocr = startOcr(NewOcrActivity.OCR_MODE_BIZCARD);
        OCRCameraActivity camera = OcrFlow.openCapture(ocr);
        OcrFlow.capture(camera);
        OcrFlow.returnResult(ocr, camera);

        // In business-card mode the returned result leads to BusinessCardActivity being started;
        // that intent is built into a live screen here.
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BusinessCardActivity cardScreen = Robolectric.buildActivity(BusinessCardActivity.class, card).setup().get();
        TableLayout table = (TableLayout) cardScreen.findViewById(R.id.id_tbllyt_result);
        List<String> fields = new ArrayList<String>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            TextView key = (TextView) row.findViewById(R.id.id_tv_key);
            EditText value = (EditText) row.findViewById(R.id.id_et_value);
            // Rows without a key view are skipped. Each kept row reads as label=value, with the
            // value exactly as shown, leading spaces and the empty department included.
            if (key != null) fields.add(key.getText() + "=" + value.getText());
        }
        assertEquals("[姓名= JOHN SMITH, 称谓= ENGINEER, 单位= VELVALIA, 部门=, 工作电话=13800138000, 工作邮箱=JOHN@VELVALIA.COM]",
                fields.toString());

        cardScreen.findViewById(R.id.id_btn_confirm).performClick();
        // Confirm closes the screen and writes the contact through the content resolver, whose
        // inserts are read below.
        assertTrue(cardScreen.isFinishing());
        List<String> saved = new ArrayList<String>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(cardScreen.getContentResolver()).getInsertStatements()) {
            android.content.ContentValues v = insert.getContentValues();
            // DATA1 holds the number or address; a name is kept in DATA2 (GIVEN_NAME).
            saved.add(v.getAsString(ContactsContract.Data.MIMETYPE) + ":"
                    + (v.containsKey(ContactsContract.Data.DATA1) ? v.get(ContactsContract.Data.DATA1) : v.get(ContactsContract.Data.DATA2)));
        }
        // The first insert has neither a MIME type nor data, so it reads null:null; the title and
        // the empty department get no row.
        assertEquals("[null:null, vnd.android.cursor.item/name:JOHN SMITH, vnd.android.cursor.item/organization:VELVALIA, "
                + "vnd.android.cursor.item/phone_v2:13800138000, vnd.android.cursor.item/email_v2:JOHN@VELVALIA.COM]", saved.toString());
    }

    @Test
    @Config(shadows = PictureCamera.class)
    public void olderCameraScreenHandsThePictureToCloudRecognition() {
        givePicture("text.png");
        Intent all = new Intent().putExtra(CameraActivity.KEY_OPRATE_TYPE, CameraActivity.OPRATE_TYPE_ALL_RECOGNISE);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, all).setup().get();
        // Taking the picture starts OCRPicRecognizeActivity, which runs recognition and finishes
        // by itself; the wait below ends once it has.
        camera.takePictrue();
        Intent recognise = shadowOf(camera).getNextStartedActivity();
        OCRPicRecognizeActivity recog = Robolectric.buildActivity(OCRPicRecognizeActivity.class, recognise).setup().get();
        Boss.until(recog::isFinishing);
        // Binarised, LZMA-packed and recognised by the engine; saved and sent to the keyboard.
        assertEquals("HELLO OCR 2026", recog.getSharedPreferences(OCRPicRecognizeActivity.SAVE_OCR_RESULT, Context.MODE_PRIVATE)
                .getString(OCRPicRecognizeActivity.OCR_RESULT, null));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("HELLO OCR 2026", sent.get(sent.size() - 1).getStringExtra("recogResult"));
    }
}
