/*
 * Demo screen that checks for an app update through UpdateOfAppOpt, once as soon as it is created
 * and again on each tap of its button, passing false and true respectively as the second argument
 * of checkVersion. The activity itself is the result callback, and its checkVersionResult does
 * nothing here.
 */
package com.talletia.updateofapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.talletia.updateofapp.been.UpdateAppBeen;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends Activity implements UpdateOfAppOpt.ICallbackCheckVersionResult{
	private static final String TAG = "MainActivity";
	/**
	 * Version-description JSON fetched by both checks.
	 */
	String mUrl = "http://appserver.example:90/calvanix/test/app/remote.json";
	private String[] urls1 = {"http://appserver.example:90/calvanix/test/app/remote.apk","http://d.hiphotos.baidu.com/zhidao/pic/item/e61190ef76c6a7ef95cfb341fefaaf51f2de66ef.jpg", "http://www.bz55.com/uploads/allimg/140918/138-14091PZ133.jpg"};
	private String[] urls2 = {"http://appserver.example:90/calvanix/test/app/remote.apk","http://www.bz55.com/uploads/allimg/140918/138-14091PZ133.jpg","http://pic.paopaoche.net/up/201405/105742_1934079825878.jpg"};
	
	/** 检查版本的类，必须使用这个接单的类来使用*/
	UpdateOfAppOpt appMgr;
	/** 转换的类*/
	Gson mGson;
	private Button mbtnCheckVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mGson = new Gson();
		
		// Built with the update dialog layout, and with this activity as the
		// ICallbackCheckVersionResult.
		appMgr = new UpdateOfAppOpt(this, R.layout.update_version_of_app_dialog, 0,this);

		mbtnCheckVersion = (Button) findViewById(R.id.main_button1);
		mbtnCheckVersion.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				appMgr.checkVersion(mUrl, true);
			}});
		
		// Runs on every onCreate, so a configuration change that recreates the activity checks
		// again.
		appMgr.checkVersion(mUrl, false);
	}

	/**
	 * OkHttp's enqueue runs the request off the main thread and calls back on its own thread, so
	 * these callbacks only log and do not touch views.
	 */
	private void httptest(String url){
		OkHttpClient client = new OkHttpClient();
	    client.newCall(new Request.Builder()
	           .url(url)
	           .build()).enqueue(new Callback() {
	    	  @Override public void onFailure(Call call, IOException e) {
	    		  
	    		  Log.e(TAG, "失败： " + e.getMessage());	    		  
	    	  }

	    	  @Override public void onResponse(Call call, Response response) throws IOException {
	    		    
	    		  // The body can be read only once, so the text is kept for both the log and the
	    		  // Gson parse into UpdateAppBeen.
	    		  String string = response.body().string();
	    		  Log.e(TAG, "结果： " + string);
	    		  UpdateAppBeen g = mGson.fromJson(string, UpdateAppBeen.class);
	    		  
	    		  Log.i(TAG, "结果  AppID： " + g.toString());
	    	  }
	    	});
	}
	@Override
	public void checkVersionResult(int errCode) {
	}
}
