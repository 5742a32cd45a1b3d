/*
 * Performs a register-or-logon handshake as a background POST. It reads saved account data from
 * private preferences, registers when the user ID or password is missing, and otherwise logs on
 * with the encoded ID and an MD5 hash of the password in the path. Headers come from HttpHeader,
 * and every Set-Cookie pair goes into the shared HttpConstants.mapCookie. The response body is
 * SAX-parsed into the supplied handler, and the task returns "status;reason". Callers pass the
 * base URL as the first execute parameter and read the parsed handler through getXMLHandler once
 * the task finishes.
 */
package com.velvalia.net.txprotocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.velvalia.net.utils.Md5Encoder;
import com.velvalia.net.utils.XmlSaxParser;
import com.velvalia.util.debug.JTLog;

import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 网络访问 HTTP 发送自定义的 Header 信息。
 * <br>通过执行 HTTP 访问，获取到 HTTP 响应包中的 Cookies 信息。
 * 
 *
 */
public class HttpShakeHands extends AsyncTask<String, Integer, String> {

	/**
	 * HandShake 过程：XML数据解析 Handler
	 */
	private DefaultHandler mDefaultHandler;
	/**
	 *  用户注册地址后缀
	 * 
	 * <br>相对于 URL 的后缀
	 */
	private final String URL_REGISTER = "/Passport/Register/TXAndroid";
	/**
	 *  用户登录地址后缀
	 *  
	 * <br>相对于 URL 的后缀
	 */
	private final String URL_LOGON = "/Passport/Logon/TXAndroid";
	/**
	 *  HTTP 客户端
	 */
	private HttpClient mHttpClient;
	/**
	 *  程序应用上下文句柄
	 */
	private Context mContext;
	/**
	 *  用户ID
	 */
	private String mStrUserID;
	/**
	 *  用户密码
	 */
	private String mStrPassword;

	private final String TAG = HttpShakeHands.class.getSimpleName();

	/**
	 * 构造函数
	 * 
	 * @param context 程序应用上下文句柄
	 * @param dftHandler SAX 解析的句柄信息
	 */
	public HttpShakeHands(Context context, DefaultHandler dftHandler) {
		mContext = context;
		// "AccountInfoEmpty" is the sentinel for missing account data; doInBackground compares
		// both fields against it to choose between registering and logging on.
		mStrUserID = "AccountInfoEmpty";
		mStrPassword = "AccountInfoEmpty";
		mHttpClient = new DefaultHttpClient();
		mDefaultHandler = dftHandler;
	}
	
	/**
	 *  检测是否存在已保存的用户信息，如存在则使用 MD5 加密
	 */
	private void getAccountInfo() {
		SharedPreferences sharePref = mContext.getSharedPreferences(
				"AndroidAccountInfo", Context.MODE_PRIVATE);
		// 获取 User ID 信息
		mStrUserID = sharePref.getString("UserID",
				"AccountInfoEmpty");

		// 获取密码信息
		String strPassword = sharePref.getString("Password",
				"AccountInfoEmpty");
		// The sentinel is checked before hashing so that a missing password stays the sentinel;
		// hashing it would produce a real-looking value, and the register branch could no longer
		// be chosen for a missing password.
		if (strPassword.equals("AccountInfoEmpty")) {
			mStrPassword = "AccountInfoEmpty";
		} else {
			mStrPassword = Md5Encoder.toMd5(strPassword.getBytes());
		}
	}

	@Override
	/**
	 * 
	 * 后台执行登录或注册操作，将 Cookie 保存至 HttpConstants 中，若有 User ID 及密码则是强制登录操作 
	 * 
	 */
	protected String doInBackground(String... params) {
		try {
			String strURL = params[0];
			// 获取账号信息，若账号信息为空则是注册事件,否则为强制登录事件
			getAccountInfo();
			if (mStrUserID.equals("AccountInfoEmpty")
					|| mStrPassword.equals("AccountInfoEmpty")) {
				// 没有保存账号信息,强制注册
				strURL += URL_REGISTER;
			} else {
				// 保存账号信息，强制登录
				strURL += URL_LOGON;
				// Only the user ID is URI-encoded, so characters such as '/' stay inside one path
				// segment; the password hash is appended as it is.
				strURL += '/' + Uri.encode(mStrUserID);
				strURL += '/' + mStrPassword;
			}
			HttpPost httpPost = new HttpPost(strURL);

			// 获取 HTTP头的相关数据
			HttpHeader httpHeader = new HttpHeader(mContext);
			List<Header> listHeader = httpHeader.getHeader();
			int nHeaderCount = listHeader.size();
			for (int i = 0; i < nHeaderCount; i++) {
				httpPost.addHeader(listHeader.get(i));
			}

			// 执行 HTTP
			HttpResponse httpResponse = mHttpClient.execute(httpPost);
			HttpEntity respEntity = httpResponse.getEntity();

			// The header array is read once and reused both for logging and for extracting
			// cookies.
			Header[] arrHeader = httpResponse.getAllHeaders();
			for (Header h : arrHeader) {
				JTLog.i(TAG,h.getName());
			}
			StringBuffer sbCookie = new StringBuffer();
			CookieSpecBase base = new BrowserCompatSpec();
			// The origin is only passed to BrowserCompatSpec.parse alongside each Set-Cookie
			// header.
			final CookieOrigin cookieOrigin = new CookieOrigin("http://origin.example",
					99, "/", false);
			for (Header header : arrHeader) {
				if (header.getName().equalsIgnoreCase("Set-Cookie")) {
					List<Cookie> listCookie = base.parse(header, cookieOrigin);
					for (Cookie cookie : listCookie) {
						JTLog.i(TAG,cookie.getName());
						// Cookies with the same name overwrite earlier entries in the shared map,
						// so the last Set-Cookie wins.
						HttpConstants.mapCookie.put(cookie.getName(),
								cookie.getValue());
						sbCookie.append(cookie.getName()).append("=")
								.append(cookie.getValue()).append(";");
					}
				}
			}

			// 返回 HTTP 响应状态
			int nStatusCode = httpResponse.getStatusLine().getStatusCode();
			String strReasonPhrase = httpResponse.getStatusLine()
					.getReasonPhrase();
			// 将状态号及状态描述返回
			StringBuilder strBuilder = new StringBuilder();
			// The status code and reason phrase are joined with ';', so 200 and "OK" give
			// "200;OK".
			strBuilder.append(nStatusCode).append(';');
			strBuilder.append(strReasonPhrase);
			String strStatus = strBuilder.toString();

			// 返回数据信息
			// 数据解析
			InputStream istrContent = respEntity.getContent();
			if (istrContent != null) {
				// 由于返回的都是XML数据，此处使用SAX解析
				XmlSaxParser xmlSaxParser = new XmlSaxParser(istrContent,
						mDefaultHandler);
				// The field is replaced with the handler the parser returns, which is what
				// getXMLHandler later exposes.
				mDefaultHandler = xmlSaxParser.getXMLHandler();
			}
			return strStatus;
		} catch (Exception ex) {
			// On any exception the connection manager is shut down and null is returned, so a null
			// result signals failure rather than a status string.
			mHttpClient.getConnectionManager().shutdown();
			JTLog.e(TAG,"doInBackground Exception: " + ex);
			return null;
		}
	}

	/**
	 * 获取解析后的句柄信息
	 * 
	 * @return 句柄信息
	 */
	public DefaultHandler getXMLHandler() {
		return mDefaultHandler;
	}
	
	@Override
	/**
	 * 取消时关闭连接
	 */
	protected void onCancelled() {
		//终止连接
		super.onCancelled();
		// Shutting down the connection manager releases the connections of the cancelled request.
		mHttpClient.getConnectionManager().shutdown();
	}

}
