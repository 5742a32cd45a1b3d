/*
 * Checks LocalSearch, which lists matching contacts and messages as text is typed. The test runs
 * against HostContacts providers registered under the contacts and sms authorities. put inserts
 * one row of string columns into a provider URI. contacts fills both providers before the search
 * text is set, so the search sees that data. Results are awaited with Boss.until, since the list
 * fills later.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.alrilio.boss.Boss;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {
	/**
	 * pairs must alternate column and value; every value goes in as a string.
	 */
	static void put(ContentResolver resolver, String uri, String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			values.put(pairs[i], pairs[i + 1]);
		resolver.insert(Uri.parse(uri), values);
	}

	/** Gives the host's providers two contacts and one message from the first. */
	static void contacts(ContentResolver resolver) {
		// One HostContacts class serves both authorities, and it must be registered before any row
		// is inserted.
		Robolectric.setupContentProvider(HostContacts.class, "com.android.contacts");
		Robolectric.setupContentProvider(HostContacts.class, "sms");
		put(resolver, "content://com.android.contacts/contacts", "_id", "1", "display_name", "Li Lei", "has_phone_number", "1");
		put(resolver, "content://com.android.contacts/contacts", "_id", "2", "display_name", "Han Meimei", "has_phone_number", "1");
		put(resolver, "content://com.android.contacts/data/phones", "contact_id", "1", "data1", "13800000001");
		put(resolver, "content://com.android.contacts/data/phones", "contact_id", "2", "data1", "13900000002");
		put(resolver, "content://com.android.contacts/data/emails", "contact_id", "1", "data1", "lilei@mail.example");
		// The message address has a country prefix in front of the first contact's number, and it
		// still counts toward that contact.
		put(resolver, "content://sms/inbox", "address", "+8613800000001");
	}

	@Test
	public void typingFiltersTheContactsAndALongPressOffersToDial() throws Exception {
		final LocalSearch search = Robolectric.buildActivity(LocalSearch.class).setup().get();
		contacts(search.getContentResolver());
		((EditText) search.findViewById(R.id.search_edit)).setText("lei");
		final ListView list = search.getListView();
		// One contact matches and gives three rows: phone, email and a message count of 1.
		Boss.until(() -> list.getAdapter().getCount() == 3);
		assertEquals(" LeiLi:13800000001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText().toString());
		assertEquals(" LeiLi:lilei@mail.example", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text)).getText().toString());
		assertEquals("信息(1)", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.text)).getText().toString());

		search.onItemLongClick(list, null, 0, 0);
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_lv_items);
		items.performItemClick(null, 1, 1);
		Intent dial = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://13800000001", dial.getDataString());
	}

	@Test
	public void aNameTypedAsStoredFindsTheContact() {
		LocalSearch search = Robolectric.buildActivity(LocalSearch.class).setup().get();
		contacts(search.getContentResolver());
		((EditText) search.findViewById(R.id.search_edit)).setText("Li Lei");
		ListView list = search.getListView();
		Boss.until(() -> list.getAdapter().getCount() == 3);
	}
}
