/*
 * Builds a Retrofit client on MAINURL and fetches the GetAllNews answer by its full address. It
 * then strips the XML declaration and the string wrapper, and checks the Title of the first item
 * in the JSON array that remains.
 */
package com.weldedex;

import static org.junit.Assert.assertEquals;

import com.weldedex.global.Webservices;

import org.json.JSONArray;
import org.junit.Test;

import retrofit2.Retrofit;
import standin.StandInServer;

public class ApiCallListTest {

	@Test
	public void retrofitCallReturnsTheAddressBody() throws Exception {
		StandInServer.start();
		APICallList api = new Retrofit.Builder().baseUrl(Webservices.MAINURL).build().create(APICallList.class);
		String body = api.getAddressPredection(Webservices.MAINURL + Webservices.GETALLNEWS).execute().body().string();
		String json = body.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "").replace("<string xmlns=\"Weldedex\">", "").replace("</string>", "");
		assertEquals("Library opens", new JSONArray(json).getJSONObject(0).getString("Title"));
	}
}
