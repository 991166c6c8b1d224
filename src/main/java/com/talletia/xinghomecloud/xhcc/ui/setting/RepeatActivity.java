/*
 * Lets the user pick repeat weekdays from the week names in the Week string array, shown in a
 * ListView through TargetLocationAdapter. The days the caller already chose are pre-selected
 * through the adapter. The result intent is built once in onCreate, from whatever
 * adapter.getSelected returns at that moment, and is returned under "repeatback".
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.a.TargetLocationAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Title: RepeatActivity.java</p>
 * <p>Description:重复时间选择页 </p>
 */
public class RepeatActivity extends BaseActivity {

    private List<String> weekNames = new ArrayList<>();
    // 已选择的星期
    private List<String> selectedDays = new ArrayList<String>();

    private ListView listView;
    /**
     * 对应ListView的适配器.
     */
    private TargetLocationAdapter adapter;
    /**
     * 定义onCreate方法.
     *
     * @param savedInstanceState Bundle：UI层数据缓存对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置当前Activity的布局
        setContentView(R.layout.activity_setting_repeat);
        // 沉浸模式
        setImmerse(this);
        // 设置页面名称
        setTitle(R.string.text_repeat);

        //显式启动返回键无回调函数
        initBackButton(true, null);

        Intent intent = getIntent();
        if (intent != null) {
            // The caller's earlier choice arrives under this key; the unchecked cast assumes it is
            // a List<String>.
            selectedDays = (List<String>) intent.getSerializableExtra("seleckweekNum");//选择周几的值
        }
        // 获取列表资源数据
        weekNames = Arrays.asList(getResources().getStringArray(R.array.Week));
        // 获取列表并进行展示
        listView = (ListView) findViewById(R.id.repeat_list);
        // 创建适配器并与列表绑定
        adapter = new TargetLocationAdapter(this, weekNames);
        listView.setAdapter(adapter);
        //将选择的值设置进交互框
        adapter.setSelected(selectedDays);


        // The result is set up front with RESULT_OK, so leaving through the back button still
        // returns it.
        Intent backIntent = new Intent();
        backIntent.putExtra("repeatback", (Serializable) adapter.getSelected());//选择周几的返回
        setResult(RESULT_OK, backIntent);
    }
}
