/*
 * Tests of SplashActivity: X5's download-without-wifi switch is on before any screen is built, so
 * it must be set at application start. The splash shows a white full-screen view and after 1000 ms
 * starts MainActivity and finishes. getSingInfo logs the signing certificate's algorithm, serial
 * number and subject under the tag "aaa".
 */
package com.norralin.hczz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.QbSdk;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void startShowsSplashOnWhiteThenOpensMain() throws Exception {
		assertTrue(QbSdk.getDownloadWithoutWifi());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The splash content's first child carries a ColorDrawable background; the cast fails for
		// any other background.
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

		// 1000 ms is the splash delay before onSplashStop; pass runs it as twenty 50 ms steps.
		Device.pass(1000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void signatureInfoLogsTheSigningCertificate() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		byte[] der;
		try (InputStream in = getClass().getResourceAsStream("/cert.der")) {
			der = in.readAllBytes();
		}
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new java.io.ByteArrayInputStream(der));
		PackageInfo info = shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName());
		// Replaces the package's signatures so getSingInfo reads this certificate through the
		// package manager.
		info.signatures = new Signature[] {new Signature(der)};

		splash.getSingInfo();
		List<String> logged = Device.logs("aaa");
		// The expected values come from parsing the same DER bytes as X.509, so getSingInfo must
		// produce identical strings.
		assertTrue(logged.toString(), logged.contains("signName:" + cert.getSigAlgName()));
		assertTrue(logged.contains("signNumber:" + cert.getSerialNumber()));
		assertTrue(logged.contains("subjectDN:" + cert.getSubjectDN()));
	}
}
