/*
 * Opens a search screen that focuses the search box and brings up the soft keyboard as soon as the
 * layout is set. It also looks up the history and hot-search lists. The title bar's left button
 * hides the keyboard and then closes the screen.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;

public class SearchActivity extends BaseActivity {

    private EditText mSearchEditText;

    private ListView mSearchHistoryListView;

    private ListView mHotSearchListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setImmerse(this);

        initWidget();
    }

    /**
     * Runs from onCreate after setContentView, because every findViewById here needs the inflated
     * layout.
     */
    private void initWidget() {
        mSearchEditText = (EditText) findViewById(R.id.edittext_search);
        //设置默认焦点
        mSearchEditText.requestFocus();
        //打开软键盘
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested twice: once through showSoftInput for this field, then through
        // a toggle.
        inputManager.showSoftInput(mSearchEditText, 2);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

        mSearchHistoryListView = (ListView) findViewById(R.id.listview_search_history);
        mHotSearchListView = (ListView) findViewById(R.id.listview_hot_search);
    }

    /**
     * Dispatches on the clicked view's id. Only the left title-bar button is handled, and any
     * other id does nothing.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.online_titlebar_layout_left:
            	
                InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard through the search field's window token before finish, so it
                // does not stay up after the screen closes.
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 3);
                finish();
                break;

            default:
                break;
        }
    }
}
