/*
 * Shows search-suggestion strings in a list and colours the start of each row red, for as many
 * characters as the current search text has. setContent sets that text, and it takes effect the
 * next time rows are bound.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class SearchContentAdapter extends BaseListAdapter<String> {
    private static final String tag = SearchContentAdapter.class.getSimpleName();

    private String content = "";

    private SpannableStringBuilder builder = null;

    /**
     * One span instance is attached to a new builder on every bind.
     */
    private ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

    public SearchContentAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder helper, String str, int position) {

        LogEx.d(tag, "str:" + str);

        // A new builder is made for each row, so spans from earlier rows are not carried over.
        builder = new SpannableStringBuilder(str);
        // Example: content "ab" and row "abc" make "ab" red. A row shorter than content is
        // marked red only up to its own length.
        builder.setSpan(redSpan, 0, Math.min(content.length(), builder.length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = helper.getTextView(R.id.search_content_tx);
        // An empty row leaves the TextView's previous text, which matters for recycled views.
        if (!TextUtils.isEmpty(str)) {
            tv.setText(builder);
        }
    }

    /**
     * Does not refresh the list by itself: rows change only when they are bound again.
     */
    public void setContent(String content) {
        this.content = content;
    }

}
