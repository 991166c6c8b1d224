/*
 * Searches an online video resource service for a keyword and shows the results grouped into
 * sections by video class, with type-ahead suggestions. A keyword can come from the launching
 * intent, a chosen suggestion or the keyboard's search action; each goes to initData. initData
 * builds a signed JSON request, posts it on a background thread and hands the reply back to the
 * main thread through searchHandler, where processResultData reads it. Each text edit fetches
 * suggestions the same way through getSearchContent. updateData switches between the suggestion
 * list and the result list. Tapping a result opens BTDownloadDetailActivity with that resource's
 * fields.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.net.AesEncoder;
import com.talletia.xinghomecloud.xhcc.net.HttpPoster;
import com.talletia.xinghomecloud.xhcc.net.HttpResult;
import com.talletia.xinghomecloud.xhcc.net.SugHttpClient;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TaskRecord;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.SearchAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.SearchContentAdapter;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.comparator.AscendingRankComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BTSearchActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    static final String tag = BTSearchActivity.class.getSimpleName();
    SearchHandler searchHandler;
    /**
     * Same values as the result and suggestion cases that SearchHandler dispatches on.
     */
    private static final int SEARCH_FINISH = 113;
    private static final int SUG_SEARCH_FINISH = 114;

    private EditText searchEditText;
    private SearchAdapter searchAdapter;
    private SearchContentAdapter mSearchContentAdapter;
    private StickyListHeadersListView stickyListHeadersListView;

    /**
     * Latest search reply; it is replaced on the main thread just before processResultData reads
     * it.
     */
    HttpResult httpResponseData = new HttpResult();
    private String searchsString = "";
    private String sugString = "";
    /**
     * Next section number to hand out. sectionMap maps class titles to the numbers already given.
     * Neither is cleared between searches, so a title keeps its number across searches.
     */
    private int section = 1;
    /**
     * The same list object is passed to SearchAdapter, so clearing it or adding to it changes what
     * the adapter shows after updateData.
     */
    private List<TaskRecord> searchInfos = new ArrayList<TaskRecord>();
    /**
     * The reference is replaced by every suggestion fetch, and the suggestion adapter is rebuilt
     * around the new list.
     */
    List<String> sugList = new ArrayList<String>();
    /**
     * With matches(), this pattern accepts only strings made entirely of digits.
     */
    private Pattern numericPattern;
    private ArrayMap<String, Integer> sectionMap = new ArrayMap<String, Integer>();

    ListView sugsearchListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_search);
        setImmerse(BTSearchActivity.this);
        searchHandler = new SearchHandler(BTSearchActivity.this);
        Intent intentData = getIntent();
        if (intentData != null) {
            searchsString = intentData.getStringExtra("searchcontent");
        }
        numericPattern = Pattern.compile("[0-9]*"); // 正则表达式
        initWidget();
        // The first search runs straight away with the keyword from the intent.
        initData(searchsString);
    }

    private void initWidget() {
        View view = this.findViewById(R.id.download_search_layout);
        View view1 = view.getRootView();
        view1.setBackgroundColor(getResources().getColor(R.color.transparent));
        searchEditText = (EditText) this.findViewById(R.id.edittext_search);
        // The text is set before the TextWatcher is added at the next step, so filling in the
        // initial keyword does not start a suggestion fetch.
        searchEditText.setText(searchsString);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);
        closeInputMethod();
        findViewById(R.id.btn_search).setVisibility(View.GONE);
        stickyListHeadersListView = (StickyListHeadersListView) findViewById(R.id.search_headlistview);
        searchAdapter = new SearchAdapter(BTSearchActivity.this, R.layout.view_search_download_item, searchInfos,
                stickyListHeadersListView);
        stickyListHeadersListView.setAdapter((StickyListHeadersAdapter) searchAdapter);
        stickyListHeadersListView.setOnItemClickListener(this);

        sugsearchListView = (ListView) findViewById(R.id.sug_search_list);
        sugsearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index sugList, the list the suggestion adapter was built from. An
                // empty list ignores taps.
                if (sugList != null && sugList.size() > 0) {
                    BTSearchActivity.this.findViewById(R.id.search_headlistview).setVisibility(View.VISIBLE);
                    sugsearchListView.setVisibility(View.GONE);
                    String s = sugList.get(position);
                    // Starts a full search for the chosen suggestion. The edit field keeps what
                    // the user typed.
                    initData(s);
                }
            }
        });
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive(); // isOpen若返回true，则表示输入法打开
        LogEx.d(tag, "isopen:" + isOpen);
        if (isOpen) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows progress and builds the request fields, then posts the request on a new background
     * thread. The reply is posted back through searchHandler, which is created on the main thread,
     * so processResultData runs there.
     */
    final void initData(final String searchstring) {
        showProgress();
        final JSONObject object = new JSONObject();
        try {
            object.put("app_key", "YOUR_APP_KEY");
            object.put("access_token", SdkConfig.lastMessage);
            object.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // The keyword is escaped to Unicode before it is added, and the signature covers the
            // escaped form.
            String encodeString = FileUtils.escapeUnicode(searchstring);
            LogEx.d(tag, "searchstring:" + encodeString);
            object.put("keyword", encodeString);
            object.put("index", 0);
            object.put("count", 20);
            object.put("video_class", 100);
            // The signature is computed over the JSON of every other field. JSON escaping doubles
            // the backslashes of the escaped keyword, so they are collapsed first and the signed
            // text has single backslashes.
            String temp = object.toString();
            if (temp.contains("\\\\")) {
                temp = temp.replace("\\\\", "\\");
            }
            // The signature is added after the text is signed, so it is not part of what is
            // signed, but it does go into the body that is posted.
            object.put("signature", AesEncoder.encrypt("YOUR_APP_SECRET", temp));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {

            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // processResultData handles a null result by only hiding progress.
                final HttpResult result = HttpPoster.post("http://openapi.innonetwork.com:8080/cloud/v2/videos/offline/resource_search", object.toString());
                searchHandler.post(new Runnable() {

                    public void run() {
                        httpResponseData = result;
                        processResultData();
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches suggestions for the given text on its own thread. Every edit starts a new fetch, and
     * replies are applied in the order they finish, so a late reply overwrites a newer one.
     */
    private void getSearchContent(final String searchstring) {
        new Thread(new Runnable() {

            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                final List<String> result = SugHttpClient.fetchSuggestions("http://sug.innonetwork.com:8090/sug?wd=" + FileUtils.urlEncode(searchstring) + "&c=10");
                searchHandler.post(new Runnable() {

                    public void run() {
                        // The old list is emptied before the reference is switched to the new
                        // result.
                        sugList.clear();
                        sugList = result;
                        updateData();
                    }
                });
            }
        }).start();
    }

    /**
     * Clears the shown results first, so a failed or empty reply leaves the list empty.
     */
    final void processResultData() {
        searchInfos.clear();
        searchAdapter.updateData();
        searchAdapter.notifyDataSetChanged();
        if (httpResponseData == null) {
            hideProgress();
            return;
        }
        // An empty body means the request failed. Only the error code that marks a time-out shows
        // a toast.
        if (TextUtils.isEmpty(httpResponseData.getBody())) {
            hideProgress();
            if (httpResponseData.getErrorCode().equals("-1")) {
                ToastUtil.showToast(R.string.toast_connection_time_out);
            }
        } else {
            try {
                JSONObject returnjson = new JSONObject(httpResponseData.getBody());
                LogEx.d(tag, "returnjson:" + returnjson);
                // A reply without count is an error reply. The code mapped to resource-not-found
                // shows that toast.
                if (returnjson.has("count")) {
                    int count = returnjson.getInt("count");
                    if (count > 0) {
                        httpResponseData.setState(count);
                        if (returnjson.has("resources")) {
                            JSONArray array = returnjson.getJSONArray("resources");
                            String[] classTitles = getResources().getStringArray(R.array.online_class_titles);
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                // TaskRecord fields are reused as holders. resource_id goes to
                                // errorMsg, name to remotePath, poster_img to fileId, size to md5,
                                // video_class to priority, series to taskName and score to
                                // taskType. onItemClick reads them back through the same getters.
                                TaskRecord searchInfo = new TaskRecord();
                                JSONObject obj = array.getJSONObject(i);
                                // The section title is the title of the result's video class.
                                int videoClass = obj.optInt("video_class");
                                // Classes outside 1 to length-1 fall back to title 0; e.g. with 5
                                // titles, class 0 or class 7 uses title 0.
                                searchInfo.setLocalPath(classTitles[videoClass > 0 && videoClass < classTitles.length ? videoClass : 0]);
                                if (obj.has("resource_id")) {
                                    if (!TextUtils.isEmpty(obj.getString("resource_id"))) {
                                        searchInfo.setErrorMsg(obj.getString("resource_id"));
                                    }
                                    LogEx.d(tag, "resourceid:" + obj.getString("resource_id"));

                                }
                                if (obj.has("name")) {
                                    if (!TextUtils.isEmpty(obj.getString("name"))) {
                                        searchInfo.setRemotePath(obj.getString("name"));
                                    }
                                }
                                if (obj.has("poster_img")) {
                                    if (!TextUtils.isEmpty(obj.getString("poster_img"))) {
                                        searchInfo.setFileId(obj.getString("poster_img"));
                                    }
                                }
                                if (obj.has("size")) {
                                    if (!TextUtils.isEmpty(obj.getString("size"))) {
                                        String sizestr = obj.getString("size");
                                        Matcher match = numericPattern.matcher(sizestr);
                                        // An all-digit size is formatted by FileUtils.formatSize.
                                        // Any other text is shown as the server gave it.
                                        if (match.matches()) {
                                            searchInfo.setMd5(FileUtils.formatSize(Long.valueOf(sizestr)));
                                        } else {
                                            searchInfo.setMd5(obj.getString("size"));
                                        }
                                    }
                                }
                                if (obj.has("video_class")) {
                                    searchInfo.setPriority(obj.getInt("video_class"));
                                }
                                if (obj.has("series")) {
                                    if (!TextUtils.isEmpty(obj.getString("series"))) {
                                        searchInfo.setTaskName(obj.getString("series"));
                                    }
                                }
                                if (obj.has("score")) {
                                    if (!TextUtils.isEmpty(obj.getString("score"))) {
                                        searchInfo.setTaskType(obj.getString("score"));
                                    }
                                }
                                // Gives the record the section number of its class title, stored
                                // as its progress.
                                sortInfoByName(searchInfo);
                                searchInfos.add(searchInfo);
                            }
                        }
                    }
                } else {
                    if (httpResponseData.getErrorCode().equals("30001")) {
                        ToastUtil.showToast(R.string.toast_resource_not_exsit);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (searchInfos.isEmpty()) {
                ToastUtil.showToast(R.string.toast_resource_not_exsit);
            }
            Collections.sort(searchInfos, new AscendingRankComparator());
            // The results view is shown and the suggestions hidden even when nothing was found.
            BTSearchActivity.this.findViewById(R.id.search_headlistview).setVisibility(View.VISIBLE);
            sugsearchListView.setVisibility(View.GONE);
            searchAdapter.updateData();
            searchAdapter.notifyDataSetChanged();
            hideProgress();
        }
    }

    /**
     * Numbers sections in the order their titles are first seen. A new title gets the current
     * section value, then the counter goes up; a title seen before reuses its number. E.g. titles
     * A, B, A get 1, 2, 1 at the start.
     */
    private void sortInfoByName(TaskRecord searchInfo) {
        String key = searchInfo.getLocalPath();
        if (!sectionMap.containsKey(key)) {
            searchInfo.setProgress(section);
            sectionMap.put(key, section);
            section++;
        } else {
            searchInfo.setProgress(sectionMap.get(key));
        }
    }

    /**
     * Only the title bar's left button is handled; it closes the activity.
     */
    public void doBtnAction(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.online_titlebar_layout_left:
                finish();
                break;
        }
    }

    /**
     * Extras are added only when both the resource id and the name are present; otherwise the
     * detail screen starts with no extras.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TaskRecord downloadInfo = searchInfos.get(position);
        Intent intent = new Intent(BTSearchActivity.this, BTDownloadDetailActivity.class);
        String taskname = downloadInfo.getRemotePath();
        String resourceid = downloadInfo.getErrorMsg();
        if (!TextUtils.isEmpty(resourceid)) {
            if (!TextUtils.isEmpty(taskname)) {
                intent.putExtra("resource_type", downloadInfo.getPriority());
                intent.putExtra("resource_name", taskname);
                intent.putExtra("resource_id", resourceid);
                intent.putExtra("resource_poster", downloadInfo.getFileId());
                intent.putExtra("resource_rating", downloadInfo.getTaskType());
            }
        }
        startActivity(intent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled, and an empty field starts no search.
        // Returning false lets the default handling of the action continue.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            String s = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                initData(s);
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every edit, including clearing the field, starts a suggestion fetch for the full current
     * text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        sugString = s.toString();
        LogEx.d(tag, "searchcontent:" + sugString);
        getSearchContent(sugString);
    }

    /**
     * A non-empty suggestion list hides the results and shows the suggestions through a new
     * adapter that is given the typed text. A null or empty list shows the results view again.
     */
    final void updateData() {
        if (sugList != null && sugList.size() > 0) {
            LogEx.d(tag, "content list:" + sugList.toString());
            LogEx.d(tag, "content :" + sugString);
            BTSearchActivity.this.findViewById(R.id.search_headlistview).setVisibility(View.GONE);
            sugsearchListView.setVisibility(View.VISIBLE);
            mSearchContentAdapter = new SearchContentAdapter(BTSearchActivity.this, R.layout.view_search_content_item, sugList);
            mSearchContentAdapter.setContent(sugString);
            sugsearchListView.setAdapter(mSearchContentAdapter);
            mSearchContentAdapter.notifyDataSetChanged();
        } else {
            BTSearchActivity.this.findViewById(R.id.search_headlistview).setVisibility(View.VISIBLE);
            sugsearchListView.setVisibility(View.GONE);
        }
    }
}
