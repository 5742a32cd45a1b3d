package com.velvalia.hcicloudinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputEasyServiceTest {
	@Test
	public void typesIntoTheEditorOnTheEnglishKeyboard() throws Exception {
		ImeHost host = new ImeHost();
		host.service.switch2EN26();
		for (String k : new String[] { "h", "i", "space", "," }) {
			assertTrue(k, host.press(k));
		}
		assertEquals("hi ,", host.text());
	}
}
