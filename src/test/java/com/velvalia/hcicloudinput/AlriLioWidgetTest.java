/*
 * Checks the service grid screen. Its adapter lists four entries read from XML, each a map with
 * ItemText and ItemImage keys. Tapping position 0 starts an activity in the contacts package, and
 * position 2 starts a VIEW intent for a URL. The taps pass a null view, so the click handling is
 * expected to work from the position alone.
 */
package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AlriLioWidgetTest {
	@Test
	public void theGridListsTheServicesOfItsXmlAndATapOpensTheAppOrTheUrl() {
		AlriLioWidget widget = Robolectric.buildActivity(AlriLioWidget.class).setup().get();
		GridView grid = (GridView) widget.findViewById(R.id.GridView);
		ListAdapter items = grid.getAdapter();
		assertEquals(4, items.getCount());
		assertEquals("联系人", ((Map<?, ?>) items.getItem(0)).get("ItemText"));
		assertEquals(R.drawable.logo, ((Map<?, ?>) items.getItem(2)).get("ItemImage"));

		grid.performItemClick(null, 0, 0);
		Intent app = Shadows.shadowOf(widget).getNextStartedActivity();
		assertEquals("com.android.contacts", app.getComponent().getPackageName());
		grid.performItemClick(null, 2, 2);
		Intent url = Shadows.shadowOf(widget).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://mail.example/", url.getDataString());
	}
}
