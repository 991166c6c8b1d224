/*
 * Binds a list of Hc100 set-top boxes into slidable rows, each showing a name, inner IP,
 * connection status and a bind button. getView wraps the inflated row layout in a SliderView and
 * reuses it. Both getView and convert route into bindView. bindView picks the text, colour and
 * current-device cursor from the item and from the shared SdkConfig state (hc100Primary and
 * lastNetworkType). Tapping a row's bind button passes that row's item to the OnUnbindListener
 * given through setOnUnbindListener, so the listener has to be set before rows are tapped.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.BaseListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.SliderView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomGalary;

import java.util.List;

public class AddStbAdapter extends BaseListAdapter
{
    static final String TAG = AddStbAdapter.class.getSimpleName();

    /**
     * Receives the Hc100 of the row whose bind button is tapped.
     */
    OnUnbindListener listener;

    /**
     * When true, the current device's row gets no cursor and no current-connection text, only its
     * status text.
     */
    private boolean selectable = false;
    /**
     * Scratch value holding the name of the last bound item, with a null or empty name turned into
     * an empty string.
     */
    private String stbName;

    private ColorStateList secondaryTextColor;  // 次要文字字体颜色
    private ColorStateList primaryTextColor;    // 正常文字字体颜色

    public AddStbAdapter(Context mContext, List<Hc100> list, boolean selectable)
    {
        super(mContext, R.layout.view_add_stb_adapter, list);
        this.mContext = mContext;
        this.selectable = selectable;
        // Both colour lists are resolved once here and reused by every bindView call.
        secondaryTextColor = mContext.getResources().getColorStateList(R.color.text_secondary);
        primaryTextColor = mContext.getResources().getColorStateList(R.color.text_primary);
    }

    public final void setOnUnbindListener(OnUnbindListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position)
    {

        // Same binding that getView uses; item must be a Hc100 or the cast fails.
        bindView(viewHolder, (Hc100) item);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		// convertView is taken to be a SliderView built earlier by this method; null means a new
		// row is built.
		SliderView sliderView = (SliderView)convertView;
		LogEx.w(TAG, "getView" + sliderView);

        ViewHolder viewHolder = null;
		
        if (sliderView == null) 
        {
  
        	final View mainView = mLayoutInflater.inflate(mResLayoutId, parent, false);
        	sliderView = new SliderView(mContext);
        	sliderView.addContent(mainView);
        	
        	LogEx.w(TAG, "0 getView" + sliderView);
        	viewHolder = new ViewHolder(sliderView);
        	LogEx.w(TAG, "1 viewHolder" + viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) sliderView.getTag();
        }
        LogEx.w(TAG, "2 viewHolder");

        // A reused row may have been left slid open, so its offset is reset to 0 before it is
        // shown again.
        sliderView.smoothScrollTo(0);
        
		// While a CustomGalary parent reports layoutPending, the row is returned without being
		// bound to its item.
		if ((parent instanceof CustomGalary) && (((CustomGalary)parent).layoutPending)) {
        }
        else
        {
            if (viewHolder != null) 
            {
                bindView(viewHolder, (Hc100) mList.get(position));
            }
        }

        return viewHolder.getRootView();
    }

    private void bindView(ViewHolder viewHolder, Hc100 hc)
    {

        TextView mHcdomainText = viewHolder.getTextView(R.id.stb_name_ip);
        TextView stbConnectDevNumText = viewHolder.getTextView(R.id.stb_connect_device_num);
        ImageView cursorCurImageView = viewHolder.getImageView(R.id.add_stb_selected);

        if (hc != null)
        {
            if (TextUtils.isEmpty(hc.name))
            {
                stbName = "";
            }
            else
            {
                stbName = hc.name;
            }

            // The IP is shown unless it is empty or both mestatus and linktype are "2"; for
            // example mestatus "2" with linktype "1" still shows the IP.
            if (!TextUtils.isEmpty(hc.innerIp) && (!"2".equals(hc.mestatus) || !"2".equals(hc.linktype)))
            {
                mHcdomainText.setText(stbName + "(IP:" + hc.innerIp + ")");
            } else
            {
                mHcdomainText.setText(stbName);
            }

            if (SdkConfig.hc100Primary != null)
            {
                LogEx.d(TAG, "hcid = " + hc.hcId + "; current hcid =  " + SdkConfig.hc100Primary.hcId + "ip:" + hc.innerIp);
                LogEx.d(TAG, "loginstatus:" + SdkConfig.lastNetworkType);
                // The row counts as the current device only when its hcId matches the primary box
                // and lastNetworkType is 1 or -1001; any other type falls through to the ordinary
                // styling.
                if (!TextUtils.isEmpty(hc.hcId) && hc.hcId.equals(SdkConfig.hc100Primary.hcId)
                        && (SdkConfig.lastNetworkType == 1 || SdkConfig.lastNetworkType == -1001))
                {
                    mHcdomainText.setGravity(Gravity.CENTER_VERTICAL);
                    mHcdomainText.setTextColor(primaryTextColor);
                    setStatusText(hc.linktype, hc.mestatus, stbConnectDevNumText);

                    // The current-connection text overwrites the status text set just above.
                    if (!selectable)
                    {
                        cursorCurImageView.setVisibility(View.VISIBLE);
                        stbConnectDevNumText.setText(R.string.text_cur_connect);
                    }
                } else
                {
                    mHcdomainText.setGravity(Gravity.CENTER_VERTICAL);
                    // Both values "2" is the case setStatusText labels as not connected; the name
                    // is then drawn in the secondary colour.
                    if ("2".equals(hc.mestatus) && "2".equals(hc.linktype))
                    {
                        mHcdomainText.setTextColor(secondaryTextColor);
                    } else
                    {

                        mHcdomainText.setTextColor(primaryTextColor);
                    }
                    cursorCurImageView.setVisibility(View.GONE);
                    setStatusText(hc.linktype, hc.mestatus, stbConnectDevNumText);
                }
            } else
            {
                // Without a primary box, no row is treated as current, so the cursor is hidden on
                // every row.
                mHcdomainText.setGravity(Gravity.CENTER_VERTICAL);
                if ("2".equals(hc.mestatus) && "2".equals(hc.linktype))
                {
                    mHcdomainText.setTextColor(secondaryTextColor);
                } else
                {
                    mHcdomainText.setTextColor(primaryTextColor);
                }
                cursorCurImageView.setVisibility(View.GONE);
                setStatusText(hc.linktype, hc.mestatus, stbConnectDevNumText);
                LogEx.d(TAG, "mCurrent hc100 = null");
            }

            TextView bindBtn = viewHolder.getTextView(R.id.add_stb_bind);
            // A new click listener is set on each bind, so the captured hc is always the item now
            // in this row, even for a recycled view.
            bindBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    LogEx.w(TAG, "stb_unbind click");
                    listener.onUnbind(hc);
                }
            });
        }
    }

    /**
     * Clears the text when mestatus is empty or has an unlisted value, so a recycled view does not
     * keep its earlier text. A linktype of "1" or "3" takes precedence over mestatus.
     */
    private static void setStatusText(String linktype, String mestatus, TextView stbConnectDevNumText)
    {
        stbConnectDevNumText.setText("");
        if (!TextUtils.isEmpty(mestatus))
        {
            // linktype is checked first, so linktype "3" with mestatus "2" still shows the
            // same-network text.
            if ("1".equals(linktype) || "3".equals(linktype))
            {
                stbConnectDevNumText.setText(R.string.text_same_net_connect);
            } else if ("0".equals(mestatus))
            {
                stbConnectDevNumText.setText(R.string.text_same_net_connect);
            } else if ("1".equals(mestatus))
            {
                stbConnectDevNumText.setText(R.string.text_same_net_connect);
            } else if ("2".equals(mestatus))
            {
                stbConnectDevNumText.setText(R.string.text_not_connect);
            }
        }
    }
}
