/*
 * Runs an online download screen with three parts: a hot-resource board grouped by video class, a
 * search box that fetches suggestion lists as the user types, and entry points for adding a link
 * or torrent download to the home device. Network requests run on short-lived background threads
 * and post their results to DownloadHandler, which applies them on the main thread through a weak
 * reference to the activity. On startup an access-token request runs first when
 * SdkConfig.lastMessage is empty, and its completion starts the hot-resource request. Adding a
 * download chains BackupManager queries (download path map, then master disk name) before the task
 * is started. mActStatus, true between onResume and onStop, gates most failure toasts.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.net.HttpPoster;
import com.talletia.xinghomecloud.xhcc.net.HttpResult;
import com.talletia.xinghomecloud.xhcc.net.SugHttpClient;
import com.talletia.xinghomecloud.xhcc.net.AesEncoder;
import com.talletia.xinghomecloud.xhcc.net.TaskInfo;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.AutoScrollAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.SearchContentAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.AutoScrollLayout;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the edit text's IME action, for taps on the suggestion list and for
 * button clicks routed through doBtnAction; its own TextWatcher methods only toggle btDownload.
 */
public class DownloadActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener
{

	static final String tag = DownloadActivity.class.getSimpleName();

	/**
	 * Handler message codes share one switch with the numeric codes sent by BackupManager (4,
	 * 242–247, 255, 256, 259–262, 267), so new values must stay clear of those.
	 */
	private static final int HOT_SEARCH_FINISH = 109;

	private static final int CONTENT_SEARCH_FINISH = 111;

	private static final int TOKEN_FINISHED = 110;

	// eidt text
	private EditText btediText;

	// search button
	private Button btDownload;

	// in add bt download dialog
	private CommonDialog mAddDownload;

	/**
	 * Request codes told apart in onActivityResult.
	 */
	private static final int REQUESTCODE_BT_PHONE = 108;

	private static final int REQUESTCODE_BT_DOWNLOAD_DETAIL = 112;

	private static final int REQUESTCODE_BT_DOWNLOAD_LINK = 113;

	/**
	 * Appended to the path-map entry in handler case 259 when the chosen file is not a torrent.
	 */
	public static final String BT_DOWNLOAD_PATH = ":/movie/";

	ListView mcontentListView;

	// Bt file or video file
	boolean mBTFileType;

	// client download path
	String jddownloadpath = "";
	// Link download url
	String linkurl = "";
	//search content
	String content = "";
	// if the activity is on running
	boolean mActStatus;
	/**
	 * Replaced wholesale by the handler with the newest matching suggestion reply; onItemClick
	 * indexes it by row position, so it must match what the adapter shows.
	 */
	List<String> sugList = new ArrayList<String>();
	/**
	 * Written by the hot-resource thread and read by processResultData only after
	 * HOT_SEARCH_FINISH arrives, which the thread posts after the write.
	 */
	HttpResult httpResponseData = new HttpResult();
	
	/**
	 * Filled by processResultData per class code: 1 film, 2 series, 3 variety, 4 animation, 99
	 * other.
	 */
	private List<TaskInfo> filmList = new ArrayList<TaskInfo>();
	private List<TaskInfo> seriesList = new ArrayList<TaskInfo>();
	private List<TaskInfo> varietyList = new ArrayList<TaskInfo>();
	private List<TaskInfo> animationList = new ArrayList<TaskInfo>();
	private List<TaskInfo> otherList = new ArrayList<TaskInfo>();
	DownloadHandler mHandler;
	BackupManager mMainManager;
	private TextView noContentImg;
	private Button mchangeTextView;
	private EditText searchEditText;
	/**
	 * Replaced in handler case 261; case 259 looks up the last path segment of the master disk
	 * name in it.
	 */
	HashMap<String, String> pathHashMap = new HashMap<String, String>();
	private SdkConfig mCache;
	private ScrollView mScrollVeiw;
	private AutoScrollLayout mAutoScrollLayout;
	private AutoScrollAdapter mAutoScrollAdapter;
	//video classes
	private String[] classes = null;
	//numebr of search content every time
	public static final String SEARCH_NUM = "10";
	private SearchContentAdapter mSearchContentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_download);
		// The handler must exist before BackupManager, which is given it to post replies;
		// initWidget must run before initData because getHotResource reads the classes array that
		// initWidget sets.
		setImmerse(this);
		mCache = MyApplication.getInstance().getCache();
		mHandler = new DownloadHandler(this);
		mMainManager = new BackupManager(
				DownloadActivity.class.getSimpleName(), mHandler);
		initWidget();
		initData();
	}

	/**
	 * <br>
	 * function:init widget
	 */
	private void initWidget()
	{
		mcontentListView = (ListView)findViewById(R.id.content_search_list);
		mcontentListView.setOnItemClickListener(this);
		// Makes the window's root view transparent behind this layout.
		findViewById(R.id.online_download_layout).getRootView()
				.setBackgroundColor(getResources().getColor(R.color.transparent));
		searchEditText = (EditText)findViewById(R.id.edittext_search);
		searchEditText.setOnEditorActionListener(this);
		searchEditText.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Kept in a field so the handler can compare each suggestion reply with the text
				// currently typed.
				content = s.toString();
				// Empty text sends no request; it just brings back the hot board and hides the
				// suggestion list.
				if (TextUtils.isEmpty(content))
				{
					
					findViewById(R.id.hot_search_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.hot_search_scroll).setVisibility(View.VISIBLE);
					mcontentListView.setVisibility(View.GONE);
				}
				else
				{
					LogEx.d(tag, "searchcontent:"+content);
					getSearchContent(content);
				}
			}
		});
		mAddDownload = new CommonDialog(this);
		mAddDownload.setTitle(R.string.text_download_option_selection);
		mAddDownload.setBottomButton(R.layout.view_bt_download_bottom);
		noContentImg = (TextView) findViewById(R.id.hot_search_no_content_img);
		mScrollVeiw = (ScrollView)findViewById(R.id.hot_search_scroll);
		mAutoScrollLayout = (AutoScrollLayout)findViewById(R.id.auto_scroll_layout);
		// The operator setting is a comma-separated list, so "1,2,3,4" gives four class entries;
		// without it the same four defaults are used.
		String operatorUrl = ClientConfig.getOperatorServerUrl();
		if(!TextUtils.isEmpty(operatorUrl))
		{
			classes = operatorUrl.split(",");
		}
		else
		{
			classes = new String[4];
			classes[0] = "1";
			classes[1] = "2";
			classes[2] = "3";
			classes[3] = "4";
		}
		// The adapter gets a fixed-size list view over the classes array.
		mAutoScrollAdapter = new AutoScrollAdapter(this, Arrays.asList(classes));
		mAutoScrollLayout.setOnItemClickListener(new AutoScrollLayout.OnItemClickListener()
		{

			@Override
			public void onItem(View view, int index)
			{
				Intent intent = new Intent(DownloadActivity.this, TotalDownloadActivity.class);
				// The tapped item's position is passed on as "videoAssort".
				intent.putExtra("videoAssort", index);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * <br>
	 * function:initialize data
	 */
	private void initData()
	{
		showProgress();
		// The token request runs only when no token is cached; otherwise hot resources are
		// requested directly.
		if(TextUtils.isEmpty(SdkConfig.lastMessage))
		{
			getAccess_Token();
		}
		else
		{
			getHotResource();
		}
		
	}
	private void getAccess_Token()
	{
		// 创建一个JSONObject
		final JSONObject object = new JSONObject();
		try
		{
			// The signature is computed over the JSON text before the signature field is added;
			// adding it first would change the signed text.
			object.put("app_key", "YOUR_APP_KEY");
			object.put("timestamp", String.valueOf(System.currentTimeMillis()));
			String signature = AesEncoder.encrypt("YOUR_APP_SECRET",
					object.toString());
			LogEx.d(tag, "tokensignature:" + signature);
			object.put("signature", signature);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// The reply is not kept here; only its completion is signalled, and the handler
				// then starts the hot-resource request.
				HttpPoster.post("http://openapi.innonetwork.com:8080/cloud/v1/get_access_token", object.toString());
				mHandler.sendEmptyMessage(TOKEN_FINISHED);
			}
		}).start();
	}

	/**
	 * Fetches search suggestions for the given text in the background.
	 */
	final void getSearchContent(final String text)
	{
		// Each edit starts its own request thread. The fetched list is passed with
		// CONTENT_SEARCH_FINISH, and the main thread uses it as sugList only if the text is still current.
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Background priority keeps the request from competing with the UI thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// request the suggestion list
				List<String> result = SugHttpClient
						.fetchSuggestions("http://sug.innonetwork.com:8090/sug?wd="
								+ FileUtils.urlEncode(text) + "&c=" + SEARCH_NUM);
				// The Pair carries the text the request was made for: if the user types "ab" then
				// "abc", a late reply for "ab" no longer equals content and the handler drops it.
				mHandler.obtainMessage(CONTENT_SEARCH_FINISH,
						new Pair<String, List<String>>(text, result)).sendToTarget();
			}
		}).start();
	}
	
	/**
	 * <br>
	 * function:get hot recommend
	 */
	final void getHotResource()
	{
		// 创建一个JSONObject
		final JSONObject object = new JSONObject();
		// 创建一个JSONArray
		final JSONArray array = new JSONArray();
		// The first four entries of classes are parsed as integers to form the requested video
		// classes.
		array.put(Integer.parseInt(classes[0]));
		array.put(Integer.parseInt(classes[1]));
		array.put(Integer.parseInt(classes[2]));
		array.put(Integer.parseInt(classes[3]));
		try
		{
			object.put("app_key", "YOUR_APP_KEY");
			object.put("access_token", SdkConfig.lastMessage);
			object.put("timestamp", String.valueOf(System.currentTimeMillis()));
			object.put("video_classes", array);
			// Asks for the page starting at index 0 with six items.
			object.put("index", 0);
			object.put("count", 6);
			String signature = AesEncoder.encrypt("YOUR_APP_SECRET",
					object.toString());
			LogEx.d(tag, "signature:" + signature);
			object.put("signature", signature);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// 使用工具类发送请求
				httpResponseData = HttpPoster.post("http://openapi.innonetwork.com:8080/cloud/v2/videos/offline/hot_resource", object.toString());
				mHandler.sendEmptyMessage(HOT_SEARCH_FINISH);
			}
		}).start();
	}
	
	
	
	/**
	 * Receives title-bar, dialog and layout clicks by view id and decides which screen to open.
	 */
	public void doBtnAction(View view)
	{
		switch (view.getId())
		{
			case R.id.online_titlebar_layout_left:
			{
				if (mAddDownload != null && mAddDownload.isShowing())
				{
					mAddDownload.dismiss();
				}
				// Leaving through the title bar clears the media cache and returns a result tagged
				// with "from_btdownload" before finishing.
				mCache.getMediaCache().clearAll();
				Intent i = new Intent(this, MainActivity.class);
				i.putExtra("from_btdownload", "from_btdownload");
				this.setResult(RESULT_OK, i);
				this.finish();
				break;
			}
			case R.id.btn_dowmload_link:
				
				// The option dialog is closed before the next screen opens.
				mAddDownload.dismiss();
				Intent link = new Intent(this, LinkDownloadActivity.class);
				startActivityForResult(link, REQUESTCODE_BT_DOWNLOAD_LINK);
				break;

			case R.id.btn_dowmload_bt:

				mAddDownload.dismiss();
				// The chosen file returns through onActivityResult as REQUESTCODE_BT_PHONE with
				// the path in "KEY_DIR".
				Intent phone = new Intent(this, PhoneDirectoryActivity.class);
				phone.putExtra("FROM_TYPE", 3);
				startActivityForResult(phone, REQUESTCODE_BT_PHONE);
				break;
			case R.id.layout_add_download:
				mAddDownload.showAtBottom();
				break;
			case R.id.online_layout_download:
			{
				Intent download = new Intent(this, TransferActivity.class);
				download.putExtra("from_download", 3);
				startActivity(download);
				// The transfer dot's state is stored per device id, so it is cleared only when a
				// primary device with an id is known.
				if ((SdkConfig.hc100Primary != null) && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId))
				{
					if (findViewById(R.id.online_transfer_dot).getVisibility() == View.VISIBLE)
					{
						AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).edit()
						.putBoolean("transfer_dot_isvisible", false).commit();
						findViewById(R.id.online_transfer_dot).setVisibility(View.INVISIBLE);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the option dialog first; only a second press leaves the screen.
		if (mAddDownload != null && mAddDownload.isShowing())
		{
			mAddDownload.dismiss();
		}
		else
		{
			super.onBackPressed();
			// Mirrors the title-bar exit by clearing the media cache.
			mCache.getMediaCache().clearAll();
		}
	}

	@Override
	public void onClick(View v)
	{
		doBtnAction(v);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// btDownload is enabled only while the text is non-empty.
		if (TextUtils.isEmpty(s.toString()))
		{
			btDownload.setEnabled(false);
		}
		else
		{
			btDownload.setEnabled(true);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the IME search action opens BTSearchActivity; returning false lets the editor's
		// default handling still run.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			// hide软键盘
			InputMethodManager imm = (InputMethodManager) searchEditText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (!TextUtils.isEmpty(searchEditText.getText().toString()))
			{
				Intent intent = new Intent(this, BTSearchActivity.class);
				LogEx.d(tag, "searchcontent:"+searchEditText.getText().toString());
				intent.putExtra("searchcontent", searchEditText.getText()
						.toString());
				startActivity(intent);
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// An empty list ignores taps; otherwise the row position selects the suggestion to search
		// for.
		if(sugList!=null && sugList.size()>0)
		{
			Intent intent = new Intent(this, BTSearchActivity.class);
			intent.putExtra("searchcontent", sugList.get(position));
			findViewById(R.id.hot_search_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.hot_search_scroll).setVisibility(View.VISIBLE);
			mcontentListView.setVisibility(View.GONE);
			// Clearing the text also fires the search box watcher with empty text, which restores
			// the hot board.
			searchEditText.setText("");
			startActivity(intent);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Marks the screen as visible so handler replies may show toasts.
		mActStatus = true;
		
		// Resyncs the transfer dot from the per-device preference on every resume.
		if ((SdkConfig.hc100Primary!= null) && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId))
		{
			if (AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).getBoolean(
					"transfer_dot_isvisible", false))
			{
				findViewById(R.id.online_transfer_dot).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.online_transfer_dot).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onStop()
	{
		LogEx.w(tag, "onStop:");
		super.onStop();
		mActStatus = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results that carry no Intent are ignored in every case, including a RESULT_OK from the
		// link screen.
		if (null != data)
		{

			switch (requestCode)
			{
				case REQUESTCODE_BT_PHONE:
					if (null != data)
					{
						String value = data.getStringExtra("KEY_DIR");
						// A network type of -1 stops here with a toast and leaves linkurl
						// untouched.
						if ((SdkConfig.lastNetworkType == -1))
	                    {
	                        ToastUtil.showToast(R.string.text_stb_not_connect);
	                        return;
	                    }
						linkurl = value;
						LogEx.d(tag, "linkurl:"+linkurl);
						// Starts the add chain: path info arrives as case 261, which calls
						// queryDownloadPath, whose disk-name reply arrives as case 259 and starts
						// the task.
						BackupManager.queryJDPathInfo(AppUtils.prefixWithId(tag));
						mAddDownload.dismiss();
						showProgress();
						// A 20-second response timer runs while the chain is pending; the
						// handler's success and failure branches stop it.
						ListenerHolder.getListener().startResponseTimer(20000L);
	
					}
	
					break;
	
				case REQUESTCODE_BT_DOWNLOAD_DETAIL:
					// A return from the detail screen resyncs the dot with the stored preference.
					if ((SdkConfig.hc100Primary!= null) && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId))
					{
						if (AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).getBoolean(
								"transfer_dot_isvisible", false))
						{
							if (findViewById(R.id.online_transfer_dot).getVisibility() == View.INVISIBLE)
							{
								findViewById(R.id.online_transfer_dot).setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if (findViewById(R.id.online_transfer_dot).getVisibility() == View.VISIBLE)
							{
								findViewById(R.id.online_transfer_dot).setVisibility(View.INVISIBLE);
							}
						}
					}
					break;
	
				case REQUESTCODE_BT_DOWNLOAD_LINK:
					if (RESULT_OK == resultCode)
					{
						processAddTaskSucess();
					}
					break;
	
				default:
					break;
			}
		}
	}

	
	/**
	 * Runs after processResultData in the handler: it ends the progress display and attaches the
	 * class adapter.
	 */
	final void initHotData()
	{
		hideProgress();
		mAutoScrollLayout.setAdapter(mAutoScrollAdapter);
	}
	/**
	 * Reads "count" items from "resources" and stores them in the given list and in the media
	 * cache under the class type. TaskInfo fields carry other data here: size holds the class
	 * type, date the resource id, path the score, thumb the poster image. If count exceeds the
	 * array, say 6 for 4 items, items 0–3 are added and the JSONException ends the loop.
	 */
	private void parseJsonParams(final int type, JSONObject json, List<TaskInfo> list)
	{
		try
		{
			if(json.has("count"))
			{
				int hotCount = json.getInt("count");
				if(json.has("resources"))
				{
					JSONArray jsonArray = json.getJSONArray("resources");
					for (int j = 0; j < hotCount; j++)
					{
						TaskInfo taskInfo = new TaskInfo();
						JSONObject item = jsonArray.getJSONObject(j);
						taskInfo.setSize(type);
						if(item.has("resource_id")&&!TextUtils.isEmpty(item.getString("resource_id")))
						{
							taskInfo.setDate(item.getString("resource_id"));
						}
						if(item.has("name")&&!TextUtils.isEmpty(item.getString("name")))
						{
							taskInfo.setName(item.getString("name"));
						}
						if(item.has("score")&&!TextUtils.isEmpty(item.getString("score")))
						{
							taskInfo.setPath(item.getString("score"));
						}
						if(item.has("poster_img")&&!TextUtils.isEmpty(item.getString("poster_img")))
						{
							taskInfo.setThumb(item.getString("poster_img"));
						}
						list.add(taskInfo);
						// Types 1–4 go to separate media cache lists; type 99 is only added to the
						// given list.
						if(type == 1)
						{
							mCache.getMediaCache().addUpload(taskInfo);
						}
						else if(type == 2)
						{
							mCache.getMediaCache().addDownload(taskInfo);
						}
						else if(type == 3)
						{
							mCache.getMediaCache().addBackup(taskInfo);
						}
						else if(type == 4)
						{
							mCache.getMediaCache().addSync(taskInfo);
						}
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * <br>function: parse result data
	 */
	final void processResultData()
	{
		// A missing response shows the no-content view and ends the progress display.
		if (httpResponseData == null)
		{
			noContentImg.setVisibility(View.VISIBLE);
			hideProgress();
			return;
		}
		if (TextUtils.isEmpty(httpResponseData.getBody()))
		{
			hideProgress();
			// An empty body shows a timeout toast only for error code "-1"; other codes just end
			// the progress display.
			if (httpResponseData.getErrorCode().equals("-1"))
			{
				ToastUtil.showToast(R.string.toast_connection_time_out);
				LogEx.p(tag, "http connection time out", "P_38000");
				noContentImg.setVisibility(View.VISIBLE);
			}
			return;
		}
		try
		{
			JSONObject json = new JSONObject(httpResponseData.getBody());
			// A body with an error code shows the failure toast with that code; the progress
			// display is ended afterwards by initHotData.
			if (!TextUtils.isEmpty(httpResponseData.getErrorCode()))
			{
				noContentImg.setVisibility(View.VISIBLE);
				ToastUtil.showToast(getResources().getString(R.string.toast_search_fail)+"("+httpResponseData.getErrorCode()+")");
				return;
			}
			mScrollVeiw.setVisibility(View.VISIBLE);
			if(json.has("class_resources"))
			{
				JSONArray jsonClass = json.getJSONArray("class_resources");
				int classNmber = jsonClass.length();
				// Only class codes 1–4 and 99 are parsed; any other class is skipped.
				for (int i = 0; i < classNmber; i++)
				{
					JSONObject classItem = jsonClass.getJSONObject(i);
					if(classItem.has("video_class"))
					{
						if(classItem.getInt("video_class") == 1)
						{
							parseJsonParams(1, classItem, filmList);
						}
						else if(classItem.getInt("video_class") == 2)
						{
							parseJsonParams(2, classItem, seriesList);
						}
						else if(classItem.getInt("video_class") == 3)
						{
							parseJsonParams(3, classItem, varietyList);
						}
						else if(classItem.getInt("video_class") == 4)
						{
							parseJsonParams(4, classItem, animationList);
						}
						else if(classItem.getInt("video_class") == 99)
						{
							parseJsonParams(99, classItem, otherList);
						}
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}
	
	final void processAddTaskSucess()
	{
		// The preference is written and the dot shown only when the dot is hidden, so repeated
		// successes write once.
		if (findViewById(R.id.online_transfer_dot).getVisibility() == View.INVISIBLE)
		{
			AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).edit()
					.putBoolean("transfer_dot_isvisible", true)
					.commit();
			findViewById(R.id.online_transfer_dot).setVisibility(View.VISIBLE);
		}
	}
	
	final void queryDownloadPath(HashMap<String, String> pathHashMap)
	{
		// The chain continues only while a path is pending in linkurl.
		if(!TextUtils.isEmpty(linkurl))
		{
			BackupManager.queryMasterDiskName(AppUtils.prefixWithId(tag));
		}
	}

	/**
	 * <br>function : refresh search suggestion list
	 */
	final void updateData()
	{
		// A non-empty reply hides the hot board and shows the list through a new adapter that is
		// also given the current text.
		if (sugList != null && sugList.size() > 0)
		{
			LogEx.d(tag, "content list:"+sugList.toString());
			LogEx.d(tag, "content :"+content);
			findViewById(R.id.hot_search_layout).setVisibility(View.GONE);
			findViewById(R.id.hot_search_scroll).setVisibility(View.GONE);
			mcontentListView.setVisibility(View.VISIBLE);
			mSearchContentAdapter = new SearchContentAdapter(this, R.layout.view_search_content_item, sugList);
			mSearchContentAdapter.setContent(content);
			mcontentListView.setAdapter(mSearchContentAdapter);
			mSearchContentAdapter.notifyDataSetChanged();
		}
		else
		{
			// A null or empty reply shows the hot board again.
			findViewById(R.id.hot_search_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.hot_search_scroll).setVisibility(View.VISIBLE);
			mcontentListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true if the path names an existing file with the "torrent" extension.
	 */
	final boolean isTorrentFile(String videofilePath)
	{
		// The extension match is exact and case-sensitive: "a.torrent" passes if the file exists,
		// while "a.TORRENT" and "a." return false.
		boolean result = false;
		int index = videofilePath.lastIndexOf('.');
		if (index != -1)
		{
			String typeString = videofilePath.substring(index + 1);
			if (!TextUtils.isEmpty(typeString)
					&& "torrent".equals(typeString))
			{
				if (new File(videofilePath).exists())
				{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Handles results posted by the background requests and the backup manager.
	 */
	static class DownloadHandler extends Handler
	{

		/**
		 * The weak reference keeps queued messages from holding the activity; replies arriving
		 * after it is gone or finishing are dropped.
		 */
		private WeakReference<DownloadActivity> mWeakReference;

		public DownloadHandler(DownloadActivity activity)
		{
			mWeakReference = new WeakReference<DownloadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			final DownloadActivity activity = mWeakReference.get();
			if (activity == null || activity.isFinishing())
			{
				return;
			}

			switch (msg.what)
			{

				// add task success
				case 255:
				// Both success codes end the progress display and timer, toast and mark the
				// transfer dot.
				case 267:
					LogEx.d(tag, "MSG_ADD_JD_DOWNLOAD_TASK_SUCCESS");
					activity.hideProgress();
					ListenerHolder.getListener().stopResponseTimer();
					ToastUtil.showToast(R.string.toast_download_hc100_now);
					activity.processAddTaskSucess();
					break;
				case 246:
					activity.hideProgress();
					ListenerHolder.getListener().stopResponseTimer();
					// This success code toasts only while the screen is visible but marks the dot
					// either way.
					if (activity.mActStatus)
					{
						ToastUtil.showToast(R.string.toast_download_hc100_now);
					}
					activity.processAddTaskSucess();
					break;
				case HOT_SEARCH_FINISH:
					activity.processResultData();
					// Parsing must come first, since initHotData then ends the progress display
					// and attaches the adapter.
					activity.initHotData();
					break;
				case CONTENT_SEARCH_FINISH:
					LogEx.d(tag, "content search finish");
					Pair<String, List<String>> sug = (Pair<String, List<String>>) msg.obj;
					// A suggestion reply for text that is no longer in the search box is
					// discarded.
					if (!TextUtils.equals(sug.first, activity.content))
					{
						break;
					}
					activity.sugList = sug.second;
					activity.updateData();
					break;
				case TOKEN_FINISHED:
					// The token request has completed, so the hot-resource request can run.
					activity.getHotResource();
					break;
				// add task fail
				case 247:
				case 256:
					activity.hideProgress();
					ListenerHolder.getListener().stopResponseTimer();
					String returncode = (String) msg.obj;
					LogEx.d(tag, "returncode:" + returncode);
					if (activity.mActStatus)
					{
						// A message from AppUtils.getErrorMessage takes priority; the specific
						// code checks run only when it returns empty.
						if(!TextUtils.isEmpty(AppUtils.getErrorMessage(returncode))){
							ToastUtil.showToast(AppUtils.getErrorMessage(returncode));
						}else if (returncode.equals("-2"))
						{
							ToastUtil.showToast(String
									.format(activity
											.getResources()
											.getString(
													R.string.toast_masterdisk_no_space,
													returncode)));
						}

						else if (returncode
								.equals("202"))
						{
							ToastUtil.showToast(String.format(activity.getResources()
									.getString(R.string.toast_task_exsit,
											returncode)));
						}

						else if (returncode
								.equals("-1"))
						{
							ToastUtil.showToast(String.format(activity.getResources()
									.getString(
											R.string.toast_network_unavailabl,
											returncode)));
						}
						
						else if (returncode
								.equals("205"))
						{
							ToastUtil.showToast(String.format(activity.getResources().getString(
									R.string.toast_storage_path_error, returncode)));
						}
						else if (returncode
								.equals("842"))
						{
							ToastUtil.showToast(String.format(activity.getResources().getString(
									R.string.toast_backend_server_timeout, returncode)));
						}
						else if (returncode
								.equals("11002"))
						{
							ToastUtil.showToast(String.format(activity.getResources().getString(
									R.string.BT_text_ope_error_license_not_format), returncode));
						}
						else
						{
							ToastUtil.showToast(String.format(activity.getResources()
									.getString(R.string.toast_add_task_fail,
											returncode)));
						}
					}
					break;

				// network connection time out
				case 4:
					activity.hideProgress();
					ListenerHolder.getListener().stopResponseTimer();
					if (activity.mActStatus)
					{
						ToastUtil.showToast(R.string.toast_connect_server_fail);
					}
					break;

				// receive linked masterdisk name succeed
				case 259:

					String masterdisk = (String) msg.obj;

					// The disk name's last path segment must be a key of the path map; otherwise
					// the chain ends with progress and timer stopped.
					if (activity.pathHashMap.containsKey(FileUtils
							.getLastPathSegment(masterdisk)))
					{
						if (!TextUtils.isEmpty(activity.linkurl))
						{
							activity.mBTFileType = activity
									.isTorrentFile(activity.linkurl);
							LogEx.w(tag, "jd download linkurl:" + activity.linkurl);
							LogEx.w(tag, "jd download mBTFileType:" + activity.mBTFileType);
							// Torrent files download to the master disk name plus "/movie/"
							// through addJDDownload; other files use the mapped path plus
							// BT_DOWNLOAD_PATH, so a mapped value "v" gives "v:/movie/", through
							// startJDDownload.
							if (activity.mBTFileType)
							{
								activity.jddownloadpath = masterdisk + "/movie/";
								LogEx.w(tag, "jd download path:" + activity.jddownloadpath);
								activity.mMainManager.addJDDownload(activity.linkurl, activity.jddownloadpath, AppUtils.prefixWithId(tag));
							}
							else
							{
								activity.jddownloadpath = activity.pathHashMap.get(FileUtils
										.getLastPathSegment(masterdisk))
										+ BT_DOWNLOAD_PATH;
								LogEx.w(tag, "jd download path:" + activity.jddownloadpath);
								activity.mMainManager.startJDDownload(activity.linkurl, activity.jddownloadpath, "", "", AppUtils.prefixWithId(tag));
							}
							// Clearing linkurl means a repeated disk-name reply cannot start a
							// second task.
							activity.linkurl = "";
						}
					}
					else
					{
						activity.hideProgress();
						ListenerHolder.getListener().stopResponseTimer();
						LogEx.d(tag, "hashmap not contains key");
					}

					break;

				// receive linked masterdisk name fail
				case 260:
					activity.hideProgress();
					ListenerHolder.getListener().stopResponseTimer();
					LogEx.d(tag, "query masterdiskname fail");
					break;

				// receive linked download path succeed
				case 261:
					LogEx.d(tag, "MSG_GET_JD_DOWNLOAD_PATH_SUCCESS");
					// The map is replaced before the disk-name query so case 259 checks the new
					// keys.
					activity.pathHashMap = (HashMap<String, String>) msg.obj;
					activity.queryDownloadPath(activity.pathHashMap);
					break;

				// receive linked download path fail
				case 262:
					activity.hideProgress();
					ListenerHolder.getListener().stopResponseTimer();
					LogEx.d(tag, "query jd download path fail");
					String queryErr = (String) msg.obj;
					// An empty error code ends the chain without a toast.
					if (!TextUtils.isEmpty(queryErr))
					{
						if (activity.mActStatus)
						{	
							if (queryErr.equals("11002"))
							{
								ToastUtil.showToast(String.format(activity.getResources().getString(
										R.string.BT_text_ope_error_license_not_format), queryErr));
							}
							else if (queryErr
									.equals("-1001"))
							{
								//请前往设置界面格式化硬盘，再进行BT下载操作.
								ToastUtil.showToast(String.format(activity
										.getResources().getString(
												R.string.BT_text_ope_error_disk_not_format),
												queryErr));
							}
							else
							{
								//获取信息失败，请检查硬盘后重试(ERROR_CODE)
								ToastUtil.showToast(String.format(activity
										.getResources()
										.getString(
												R.string.toast_query_downloadpath_fail),
												queryErr));
							}
						}
					}
					break;
				// These storage status codes toast regardless of visibility and leave the progress
				// display and timer as they are.
				case 242:
					ToastUtil.showToast(R.string.toast_storage_no_space);
					break;
				case 243:
					ToastUtil.showToast(R.string.toast_masterdisk_initialization);
					break;
				case 244:
					ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
					break;
					
				case 245:
					ToastUtil.showToast(R.string.toast_masterdisk_format);
					break;
				default:
					break;
			}
		}
	}
}
