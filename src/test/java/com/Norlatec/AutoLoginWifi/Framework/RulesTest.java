/*
 * Checks the text forms entries take: LoginInformation's semicolon string, its final URL and
 * filled-in POST body, WizardLoginInformations' split of captured URLs and fields, and the backup
 * XML with its encrypted password. Each form is round-tripped through its parser to show that
 * nothing is lost.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The string forms the screens pass entries in, and the backup XML with its encrypted password.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void loginInformationStringFormAndFilledInPost() {
		LoginInformation info = new LoginInformation(4, "Hotel", "PortalNet", "http://portal.example/login",
				"http://portal.example/auth", new String[] { "lang=en", "v=2" }, new String[] { "&u=<username>", "p=<password>" }, "b$b", "pa\\ss");
		// The GET parts are joined with '&' after a '?' on the auth URL, and the POST parts are
		// joined with '&' as given, so the first part's leading '&' remains in the string form.
		assertEquals("4;Hotel;PortalNet;http://portal.example/login;http://portal.example/auth?lang=en&v=2;&u=<username>&p=<password>;b$b;pa\\ss",
				info.toString());
		assertEquals(info.toString(), LoginInformation.FromString(info.toString()).toString());
		assertEquals("http://portal.example/auth?lang=en&v=2", info.toDefinitiveUrl());
		// toPostData drops that leading '&' and fills in <username> and <password> literally, so
		// '$' and '\', which are special in regex replacement strings, come through unchanged.
		assertEquals("u=b$b&p=pa\\ss", new String(info.toPostData()));

		LoginInformation noGet = new LoginInformation("Hotel", "PortalNet", "http://p/", "http://p/auth",
				new String[] { "" }, new String[] { "u=1" }, "bob", "pw");
		// A single empty GET part adds no '?', and the constructor without an id gives -1.
		assertEquals("http://p/auth", noGet.Url());
		assertEquals(Integer.valueOf(-1), noGet.Id());
	}

	@Test
	public void wizardLoginInformationsSplitsAndRoundTrips() {
		WizardLoginInformations info = new WizardLoginInformations("PortalNet", "http://p/login?from=x",
				"http://p/auth?lang=en&v=2", "user=bob&pass=pw");
		// The start URL loses its query, while the destination URL's query becomes the GET
		// parameters, split on '&'.
		assertEquals("http://p/login", info.getStartUrl());
		assertEquals("http://p/auth", info.getUrl());
		assertArrayEquals(new String[] { "lang=en", "v=2" }, info.getGetParameters());
		assertArrayEquals(new String[] { "user=bob", "pass=pw" }, info.getPostParameters());
		assertEquals("PortalNet;http://p/login;http://p/auth;lang=en&v=2;user=bob&pass=pw", info.toString());
		assertEquals(info.toString(), WizardLoginInformations.fromString(info.toString()).toString());

		WizardLoginInformations noGet = new WizardLoginInformations("N", "http://p/", "http://p/auth", "a=1");
		// With no query there are zero GET parameters, and the string form with its empty field
		// still round-trips.
		assertEquals(0, noGet.getGetParameters().length);
		assertEquals(noGet.toString(), WizardLoginInformations.fromString(noGet.toString()).toString());
	}

	@Test
	public void backupXmlEncryptsThePasswordAndRefusesATamperedOne() {
		List<LoginInformation> infos = Arrays.asList(new LoginInformation(3, "Caf\u00e9 <1>", "Net", "http://p/",
				"http://p/auth?a=1&b=2", "u=<username>", "bob", "s\u00e9cret \"x\""));
		String xml = LoginInformationsLocal.toXML(context(), infos);
		// The tail "cret" of the password must not appear in the XML, while the name's '<' and '>'
		// and the password's quotes must survive escaping.
		assertFalse(xml.contains("cret"));
		List<LoginInformation> back = LoginInformationsLocal.fromXML(context(), xml);
		assertEquals(infos.get(0).toString(), back.get(0).toString());

		// Takes the Password attribute's Base64 value; its first 16 characters encode the 12 IV
		// bytes, so character 20 lies in the cipher text, and changing it makes the GCM tag check
		// fail and fromXML return null.
		String password = xml.replaceAll("(?s).*Password=\"([^\"]*)\".*", "$1");
		// The replacement always differs from the original character.
		String tampered = (password.charAt(20) == 'A' ? "B" : "A");
		assertNull(LoginInformationsLocal.fromXML(context(), xml.replace(password,
				password.substring(0, 20) + tampered + password.substring(21))));
		// "abc" decodes to fewer than the 12 IV bytes, which also gives null.
		assertNull(LoginInformationsLocal.fromXML(context(), "<Connections><Connection Id=\"1\" Password=\"abc\"/></Connections>"));
		// An empty root gives an empty list, not null.
		assertEquals(0, LoginInformationsLocal.fromXML(context(), "<Connections/>").size());
	}
}
