/*
 * Checks that a package from SkinPackage appears as SkinList's second row. Using it makes
 * key_normal resolve to the package's SIZE-wide image, both after input restarts and for a newly
 * created service. Using row 0 brings back the app's own drawable.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velvalia.inputmethod.DrawableMgr;

@RunWith(RobolectricTestRunner.class)
public class SkinListTest {
	/**
	 * Fill colour for the installed skin's images.
	 */
	private static final int RED = 0xFFFF0000;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The key background the running keyboard's drawables resolve to. */
	static Drawable key() {
		return DrawableMgr.instance().getDrawable("@drawable/key_normal");
	}

	@Test
	public void anInstalledSkinIsListedAndUsingItDrawsTheKeyboardFromIt() throws Exception {
		InputEasyService service = Robolectric.buildService(InputEasyService.class).create().get();
		service.onCreateInputView();
		// Every skin image is SIZE x SIZE. The app's own key_normal must differ in width, or the
		// later width checks could not tell the two skins apart.
		assertTrue(key().getIntrinsicWidth() != SkinPackage.SIZE);
		SkinPackage.install(RuntimeEnvironment.getApplication(), folder.getRoot(), RED);

		SkinList list = Robolectric.buildActivity(SkinList.class).setup().get();
		ListAdapter adapter = list.getListAdapter();
		// Two rows: the default skin first, then the installed package with its label.
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, list.getListView());
		assertEquals(SkinPackage.LABEL, ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertFalse(((SkinListItem) adapter.getItem(1)).mIsUsed);

		row.findViewById(R.id.button_used).performClick();
		assertTrue(((SkinListItem) adapter.getItem(1)).mIsUsed);
		// Using one skin clears the used mark on the other, so at most one row is used.
		assertFalse(((SkinListItem) adapter.getItem(0)).mIsUsed);
		// The running service shows the new skin only once input starts again.
		service.onStartInputView(new EditorInfo(), false);
		assertEquals(SkinPackage.SIZE, key().getIntrinsicWidth());
		Robolectric.buildService(InputEasyService.class).create().get().onCreateInputView(); // a new start keeps it
		assertEquals(SkinPackage.SIZE, key().getIntrinsicWidth());

		// Back to the default skin: the keyboard draws from the app's own drawables again.
		adapter.getView(0, null, list.getListView()).findViewById(R.id.button_used).performClick();
		assertTrue(((SkinListItem) adapter.getItem(0)).mIsUsed);
		service.onStartInputView(new EditorInfo(), false);
		assertTrue(key().getIntrinsicWidth() != SkinPackage.SIZE);
	}
}
