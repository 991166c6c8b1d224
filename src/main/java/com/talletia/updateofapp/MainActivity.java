package com.talletia.updateofapp;

import a.ac;
import a.ai;
import a.ak;
import a.g;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.a.a.f;
import com.talletia.updateofapp.been.UpdateAppBeen;

import java.io.IOException;

public class MainActivity extends Activity implements UpdateOfAppOpt$ICallbackCheckVersionResult{
	private static final String TAG = "MainActivity";
	String mUrl = "http://appserver.example:90/calvanix/test/app/remote.json";
	private String[] urls1 = {"http://appserver.example:90/calvanix/test/app/remote.apk","http://d.hiphotos.baidu.com/zhidao/pic/item/e61190ef76c6a7ef95cfb341fefaaf51f2de66ef.jpg", "http://www.bz55.com/uploads/allimg/140918/138-14091PZ133.jpg"};
	private String[] urls2 = {"http://appserver.example:90/calvanix/test/app/remote.apk","http://www.bz55.com/uploads/allimg/140918/138-14091PZ133.jpg","http://pic.paopaoche.net/up/201405/105742_1934079825878.jpg"};
	
	/** 检查版本的类，必须使用这个接单的类来使用*/
	UpdateOfAppOpt appMgr;
	/** 转换的类*/
	f mGson;
	private Button mbtnCheckVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R$layout.activity_main);
		
		mGson = new f();
		
		appMgr = new UpdateOfAppOpt(this, R$layout.update_version_of_app_dialog, 0,this);

		mbtnCheckVersion = (Button) findViewById(R$id.main_button1);
		mbtnCheckVersion.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				appMgr.checkVersion(mUrl, false);
			}});
		
		appMgr.checkVersion(mUrl, true);
	}

	private void httptest(String url){
		ac client = new ac();
	    client.a(new ai()
	           .a(url)
	           .b()).a(new g() {
	    	  @Override public void onFailure(a.f call, IOException e) {
	    		  
	    		  Log.e(TAG, "失败： " + e.getMessage());	    		  
	    	  }

	    	  @Override public void onResponse(a.f call, ak response) throws IOException {
	    		    
	    		  String string = response.f().f();
	    		  Log.e(TAG, "结果： " + string);
	    		  UpdateAppBeen g = mGson.a(string, UpdateAppBeen.class);
	    		  
	    		  Log.i(TAG, "结果  AppID： " + g.toString());
	    	  }
	    	});
	}
	@Override
	public void checkVersionResult(int errCode) {
	}
}
