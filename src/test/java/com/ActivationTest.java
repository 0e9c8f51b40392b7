package com;

import static org.junit.Assert.assertEquals;

import com.b.c.RecordStoreHelper;
import com.b.ui.screen.HintScreen;

import org.junit.Test;

public class ActivationTest {

	@Test
	public void phoneActivatesWithTheSmsCodeAndKeepsItsId() throws Exception {
		Phone.activate("0000"); // a wrong code is refused first
		Phone.waitFor(HintScreen.class);
		assertEquals("dev-31612345678", new RecordStoreHelper("activation").readTextByKey("JmDeviceId"));
		assertEquals("dev-31612345678", Phone.start().getProperty("JmDeviceId"));
	}
}
