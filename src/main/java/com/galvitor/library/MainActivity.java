/*
 * Menu activity that drives Fjsmthlib: each list row maps to one library call, such as starting or
 * stopping its work, submitting login data, logging out, or switching device search on and off.
 * The activity is passed to the Fjsmthlib constructor as its FjsmthlibListener, and GenCallbkFn
 * only prints each GenItem it gets. On create it also shows the Base64 text of the app's signing
 * certificate in a Toast. The last row opens HttpActivity.
 */
package com.galvitor.library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galvitor.library.http.HttpUtil;
import com.rensabex.Fjsmthlib;
import com.rensabex.FjsmthlibListener;
import com.rensabex.GenItem;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class MainActivity extends Activity implements FjsmthlibListener {

	public static final int ID = 0;

	/**
	 * Created once in onCreate with this activity as its listener and used by every menu row.
	 */
	private Fjsmthlib fjsmthlib;
	
	final String userid = "212";
	final String token = "YOUR_TOKEN";


	/**
	 * Reads this package's signatures and takes only the first one. It parses that as X.509,
	 * re-encodes it as DER and Base64-encodes it with NO_WRAP, so the result is one line with no
	 * breaks. A missing package, a bad certificate or an unsupported encoding is caught and
	 * printed, and then null is returned.
	 */
	public String getSignInfo() {

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signature = packageInfo.signatures[0];
			byte[] signatureByteArray = signature.toByteArray();
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(signatureByteArray));

			byte[] encoded = x509Certificate.getEncoded();
			
			String sign = new String(Base64.encode(encoded, Base64.NO_WRAP),"UTF-8");
			
			System.out.println(sign);
			
			return sign;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_main);

		
		ListView listView = (ListView) this.findViewById(R.id.listview);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);

		fjsmthlib = new Fjsmthlib(this);
		
		// Concatenating "" makes a null result show as the text "null" rather than being passed as
		// null.
		Toast.makeText(this, getSignInfo()+"", Toast.LENGTH_LONG).show();
		
		adapter.add("启动工作线程");
		adapter.add("停止工作线程");
		adapter.add("登录");
		adapter.add("注销");
		adapter.add("开始搜索设备");
		adapter.add("停止搜索设备");
		adapter.add("退出");
		adapter.add("Http接口调试");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// The local id is set before the library work is started with host and port.
					fjsmthlib.SetLocalId("212");
					// The port must be passed as a short, and 7001 fits below the 32767 limit.
					fjsmthlib.StartLibWork("192.168.110.126", (short) 7001);
					break;
				case 1:
					fjsmthlib.StopLibWork();
					break;
				case 2:
					// Builds a single token string whose fields are joined with "|" and which ends
					// with "| ". It is passed along with the app key and secret taken from
					// HttpUtil.
					StringBuffer sb = new StringBuffer();
					sb.append("10000000000");
					sb.append("|");
					sb.append("YOUR_PASSWORD");
					sb.append("|");
					sb.append("ANDROID|1111-2222-3333-4444| ");
					fjsmthlib.SubmitTmnToken(sb.toString(), HttpUtil.getAppKey(), HttpUtil.getAppSecret());
					break;
				case 3:
					// Logging out clears the logon flag, resets the local id to sixteen zeros and
					// removes all user devices, in that order.
					fjsmthlib.SetLogonSucc(false);
					fjsmthlib.SetLocalId("0000000000000000");
					fjsmthlib.DelAllUserDevice();
					break;
				case 4:
					// Search is enabled before Easylink starts; row 5 undoes the two steps in
					// reverse order.
					fjsmthlib.SerchDeviceEnable(true, 1);
					fjsmthlib.StartEasylink();
					break;
				case 5:
					fjsmthlib.StopEasylink();
					fjsmthlib.SerchDeviceEnable(false, 1);
					break;
				case 6:
					finish();
					// finish only closes this activity; System.exit then ends the whole process,
					// including any work the library still has running.
					System.exit(0);
					break;
				case 7:
					startActivity(HttpActivity.class);

					break;
					
				default:
					break;
				}
			}
		});
	}

	/**
	 * Overload that takes a Class and builds an explicit Intent for it.
	 */
	public void startActivity(Class<?> activityClass) {
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}
	
	@Override
	public void GenCallbkFn(GenItem genItem) {
		System.out.println("lee:"+genItem.toString());
	}
}
