/*
 * Wraps one shared OkHttp client behind a lazily created singleton, so callers can send GET, JSON
 * POST and form POST requests. initNetTools builds the client with a custom DNS resolver,
 * 30-second timeouts, no automatic retry, and TLS whose server check defers to the platform trust
 * store. Until it runs, or after release clears the client, every request method hits a null
 * client inside its try block and so returns null or an error result. Methods that return a String
 * read and close the body themselves. Methods that return a ResponseBody leave it open for the
 * caller, who can pass it to getStrFromBody to read and close it.
 */
package com.rendara.utils;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.rendara.data.HttpResult;
import com.rendara.data.UsrInfo;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;

public class OKHttpUtils {
	private static OKHttpUtils okHttpUtils = null;
	private final static String TAG = "OKHttpUtils";
	/**
	 * Static, so one client is shared by every caller in the process and replaced as a whole by
	 * initNetTools or release.
	 */
	private static OkHttpClient ohc;
	private MHttpDns mHttpDns;
	
	public static OKHttpUtils getIns(){
		if(okHttpUtils==null) {
			synchronized(OKHttpUtils.class) {
				if(okHttpUtils==null) {
					okHttpUtils = new OKHttpUtils();
				}
			}
		}
		return okHttpUtils;
	}
	
	public String getJsonUrlStr(String url,String jsonStr) {
		ResponseBody body = null;
		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody requestBody = RequestBody.create(JSON, jsonStr);
		Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();
		// Failures of any kind, including HTTP or I/O errors, are printed and turned into a null
		// return, so callers cannot tell a network error from a missing client.
		try {
			Response response = ohc.newCall(request).execute();
			printHeaders(response);
			MLog.d(TAG,String.format("url=%s code=%d",url,response.code()));
			body = response.body();
			// The whole body is read into memory as a String, and the finally block then closes it
			// whether or not reading succeeded.
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (body!=null) body.close();
			} catch (Exception e) {}
		}
	}

	public ResponseBody getJsonUrlStrBody(String url,String jsonStr) {
		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody requestBody = RequestBody.create(JSON, jsonStr);
		Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();
		try {
			Response response = ohc.newCall(request).execute();
			printHeaders(response);
			// The body is returned unread and open, so the caller owns closing it, for example
			// through getStrFromBody.
			return  response.body();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public HttpResult getJsonUrlStrNew(String url,String jsonStr) {
		ResponseBody body = null;
		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody requestBody = RequestBody.create(JSON, jsonStr);
		Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();
		HttpResult httpResult = new HttpResult();
		try {
			Response response = ohc.newCall(request).execute();
			// The status code is stored before the body is read, so an error while reading still
			// leaves the code in the result.
			httpResult.setCode(response.code());
			printHeaders(response);
			MLog.d(TAG,String.format("url=%s code=%d",url,httpResult.getCode()));
			body = response.body();
			httpResult.setResult(body.string());
			Protocol protocol = response.protocol();
			System.out.println("HTTP 协议版本: " + protocol.toString());
		} catch (Exception e) {
			e.printStackTrace();
			httpResult.setErrMsg(e.getMessage());
			// Logs the local address details, the current API host, the error and the full request
			// JSON. The result field holds whatever was read before the failure, or null if
			// nothing was.
			String logStr = String.format(Locale.getDefault(),
					"ipaddr=%s %s\nhost=%s\nerr:%s\njsonStr=%s\nvalStr=%s",
					UsrInfo.Ins().getIpStr(),UsrInfo.Ins().getAddStr(),HostUtil.Ins().getCurApiHost(),
					httpResult.getErrMsg(),jsonStr,httpResult.getResult());
			MLog.dWithLog(TAG,logStr);
		} finally {
			try {
				if (body!=null) body.close();
			} catch (Exception e) {}
			// the result is handed back on every path, errors included
			return httpResult;
		}

	}

	public void printHeaders(Response response) {
	}

	public ResponseBody getResponseBody(String url, Map<String, String> mHeadMap) {
		Request.Builder build = new Request.Builder();
		// A null map counts as zero headers, so the request goes out with none added.
		int headCnt = mHeadMap==null?0:mHeadMap.size();
		if (headCnt>0) {
			for (String key : mHeadMap.keySet()) {
				build.addHeader(key,mHeadMap.get(key));
			}
		}
		Request request = build.url(url).build();
		try {
			Response response = ohc.newCall(request).execute();
			printHeaders(response);
			return response.body();
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getStrFromBody(ResponseBody body) {
		try {
			// A null body makes string() throw inside the try, so the method returns null and the
			// close is skipped.
			return body.string();
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			try {
				if (body!=null) body.close();
			}catch (Exception e) {}
		}
	}

	public ResponseBody getUrlBoby(String url) {
		// pUrl returns null on any failure, and that null is passed on as a null body.
		Response response = pUrl(url);
		printHeaders(response);

		return response==null?null:response.body();
	}

    public String getUrlStr(String url) {
		ResponseBody body = null;
		Response response = pUrl(url);
		try {
			// If pUrl returned null, this access throws, is caught below, and the method returns
			// null.
			body = response.body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (body!=null) body.close();
		}
    }

	private OKHttpUtils() {
    }

	public OkHttpClient getOhc() {
		return ohc;
	}

	public Response pUrl(String url) {
		MLog.d(TAG,String.format("pUrl=%s",url));
		Request request = new Request.Builder().url(url).build();
		try {
			return ohc.newCall(request).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void initNetTools(Context context) {
		// Releasing the previous resolver first lets initNetTools be called again to swap both the
		// resolver and the client.
		if (mHttpDns!=null) mHttpDns.release();
		mHttpDns= new MHttpDns(context);

		X509TrustManager trustManager = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// Each server handshake asks a freshly built platform trust manager, so a chain
				// the platform rejects throws CertificateException and the connection fails.
				systemTrustManager().checkServerTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[]{};
			}
		};
		SSLSocketFactory sslSocketFactory;
		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
			sslSocketFactory = sslContext.getSocketFactory();

		} catch (Exception e) {
			e.printStackTrace();
			// If the TLS context cannot be set up, the builder below keeps OkHttp's default TLS
			// settings.
			sslSocketFactory = null;
		}
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.dns(mHttpDns)
				.retryOnConnectionFailure(false);

		if (sslSocketFactory!=null) {
			builder.sslSocketFactory(sslSocketFactory, trustManager);
			builder.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					// Matches the hostname against the certificate using OkHttp's standard
					// verifier.
					return OkHostnameVerifier.INSTANCE.verify(hostname, session);
				}
			});
		}
		ohc = builder.build();
	}

	/** The platform's trust manager, over the trust store that the system (or javax.net.ssl.trustStore) names. */
	private static X509TrustManager systemTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// The first trust manager from the default-algorithm factory is taken as the X509 one.
			return (X509TrustManager) factory.getTrustManagers()[0];
		} catch (GeneralSecurityException e) {
			// Wrapping keeps the checked security exception inside the CertificateException that
			// checkServerTrusted is allowed to throw.
			throw new CertificateException(e);
		}
	}

	public void release() {
		if (mHttpDns!=null) {
			mHttpDns.release();
			mHttpDns = null;
		}
		// After this, request methods fail into their null paths until initNetTools runs again.
		ohc = null;
	}

	public String getUrlStr(String url, Map<String, String> mHeadMap) {
		ResponseBody body = null;
		Request.Builder build = new Request.Builder();
		int headCnt = mHeadMap==null?0:mHeadMap.size();
		if (headCnt>0) {
			for (String key : mHeadMap.keySet()) {
				build.addHeader(key,mHeadMap.get(key));
			}
		}
		Request request = build.url(url).build();
		try {
			Response response = ohc.newCall(request).execute();
			printHeaders(response);
			body = response.body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (body!=null) body.close();
			} catch (Exception e) {}
		}
	}

	public String getJsonUrlStr(String url, ArrayMap<String,String> mHeadMap,ArrayMap<String,String> bodyMap) {
		ResponseBody body = null;
		Request.Builder build = new Request.Builder();
		int headCnt = mHeadMap==null?0:mHeadMap.size();
		if (headCnt>0) {
			for (String key : mHeadMap.keySet()) {
				build.addHeader(key,mHeadMap.get(key));
			}
		}
		// Form fields make the request a POST; with a null or empty bodyMap it stays a GET. For
		// example, bodyMap {a=1} sends a POST whose form body is "a=1".
		headCnt = bodyMap==null?0:bodyMap.size();
		if (headCnt>0) {
			FormBody.Builder bodyBuilder = new FormBody.Builder();
			for (String key : bodyMap.keySet()) {
				bodyBuilder.add(key,bodyMap.get(key));
			}
			build = build.post(bodyBuilder.build());
		}

		Request request = build.url(url).build();
		try {
			Response response = ohc.newCall(request).execute();
			MLog.d(TAG,String.format("url=%s code=%d",url,response.code()));
			body = response.body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (body!=null) body.close();
			} catch (Exception e) {}
		}
	}
}
