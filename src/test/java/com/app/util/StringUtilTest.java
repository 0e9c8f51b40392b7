package com.app.util;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void splitKeepsEmptyFields() {
		assertEquals("[a, , b, ]", StringUtil.split("a~~b~", "~").toString());
	}

	@Test
	public void encodeFormCarriesTheQuery() throws Exception {
		Hashtable params = new Hashtable();
		params.put("v.name", "J\u00fcrgen & co");
		assertEquals("v.name=J%C3%BCrgen+%26+co&id=7", new String(
				new StringUtil().encodeForm(params, "id=7"), "UTF-8"));
	}
}
