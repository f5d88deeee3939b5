/*
 * Converts a list of LoginInformation to and from XML: a Connections root holds one Connection
 * element per entry, with every field in an attribute. Passwords pass through Crypto.Encrypt on
 * the way out and Crypto.Decrypt on the way in, so the same Context must be able to reverse what
 * was written. Neither method throws: toXML returns an empty string on any error, and fromXML
 * returns null.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.content.Context;
import android.util.Xml;

import com.Norlatec.Framework.Crypto;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class LoginInformationsLocal {

	public static String toXML(Context context,
			List<LoginInformation> loginInformations) {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {

			xmlSerializer.setOutput(writer);

			// The second argument writes standalone="yes" into the XML declaration.
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "Connections");
			for (LoginInformation li : loginInformations) {
				xmlSerializer.startTag("", "Connection");
				// toString is called on Id(), so an entry with a null Id throws, and the whole
				// method then returns an empty string.
				xmlSerializer.attribute("", "Id", li.Id().toString());
				xmlSerializer.attribute("", "Name", li.Name());
				xmlSerializer.attribute("", "StartSSID", li.StartSSID());
				xmlSerializer.attribute("", "StartUrl", li.StartUrl());
				xmlSerializer.attribute("", "Url", li.Url());
				xmlSerializer.attribute("", "Post", li.Post());
				xmlSerializer.attribute("", "Username", li.Username());
				xmlSerializer.attribute("", "Password",
						Crypto.Encrypt(context, li.Password()));
				xmlSerializer.endTag("", "Connection");
			}
			xmlSerializer.endTag("", "Connections");
			xmlSerializer.endDocument();
		} catch (Exception e) {
			return "";
		}
		return writer.toString();
	}

	public static List<LoginInformation> fromXML(Context context,
			String inputString) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		List<LoginInformation> loginInformations = new ArrayList<LoginInformation>();
		try {
			// The input is turned into bytes and parsed as UTF-8, the encoding that toXML
			// declares.
			xmlPullParser.setInput(new ByteArrayInputStream(
					inputString.getBytes()), "UTF-8");

			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					// Only Connection start tags produce entries, matched case-insensitively; the
					// Connections root and all end tags are skipped. A missing or non-numeric Id
					// makes parseInt throw, which discards the whole list and returns null. For
					// example, a single Connection with Id="3" yields a one-element list whose id
					// is 3.
					if (xmlPullParser.getName().equalsIgnoreCase("Connection")) {
						int id = Integer.parseInt(xmlPullParser.getAttributeValue("", "Id"));
						String name = xmlPullParser.getAttributeValue("","Name");
						String startSSID = xmlPullParser.getAttributeValue("","StartSSID");
						String startUrl = xmlPullParser.getAttributeValue("","StartUrl");
						String url = xmlPullParser.getAttributeValue("", "Url");
						String post = xmlPullParser.getAttributeValue("", "Post");
						String username = xmlPullParser.getAttributeValue("","Username");
						String password = Crypto.Decrypt(context,xmlPullParser.getAttributeValue("","Password"));
						loginInformations.add(new LoginInformation(id, name,
								startSSID, startUrl, url, post, username,
								password));
					}
					break;

				case XmlPullParser.END_TAG:

					break;
				}
				// next advances to the following parse event, and reaching END_DOCUMENT ends the
				// loop.
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			return null;
		}
		return loginInformations;
	}
}
