/*
 * Splash screen built on SFOnlineSplashActivity with a white background. When the splash stops, it
 * launches MainActivity and finishes itself. It also has helpers that read the app's first signing
 * certificate and log its algorithm, public key, serial number and subject; nothing in this
 * activity calls them.
 */
package com.norralin.hczz;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;
import com.cynelin.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SplashActivity extends SFOnlineSplashActivity {

	public SplashActivity() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.v("SdkSplashActivity onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int getBackgroundColor() {
		LogUtil.v("SdkSplashActivity getBackgroundColor");
		return Color.WHITE;
	}
	
	@Override
	public void onSplashStop() {
		LogUtil.v("SdkSplashActivity onSplashStop");
		
		// Finishing right after starting MainActivity keeps the splash out of the back stack, so
		// back cannot return to it.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	
	public void getSingInfo(){
		try {
			// Only the first signature is parsed; an empty array throws into the catch, which only
			// prints the stack trace.
			PackageInfo packInfo=getPackageManager().getPackageInfo(this.getPackageName(),PackageManager.GET_SIGNATURES);
			Signature[] signs=packInfo.signatures;
			parseSignature(signs[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			// Signature bytes are parsed as an X.509 certificate; malformed bytes throw
			// CertificateException, which is printed and nothing is logged.
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey=cert.getPublicKey().toString();
			String signNumber=cert.getSerialNumber().toString();
			Log.v("aaa", "signName:"+cert.getSigAlgName());
			Log.v("aaa", "pubKey:"+pubKey);
			Log.v("aaa", "signNumber:"+signNumber);
			Log.v("aaa", "subjectDN:"+cert.getSubjectDN().toString());
			   
		} catch (CertificateException e) {
			e.printStackTrace();
		}
	}
}
