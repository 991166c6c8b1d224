/*
 * Gives a text view a marquee that starts on click and reports its progress to a listener. Each
 * constructor registers the view as its own click listener. The first click reaches TextView's
 * private marquee object by reflection, creating it if absent, caches its status and repeat-limit
 * fields, and installs a Handler.Callback on it. That callback, HandlerCallBack, reads the status
 * around each marquee message and turns it into onStart, onScoll and onStop calls. The default
 * listener switches to an end ellipsis when a stop reports zero.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 
 * ClickMarqueeTextView
 * 
 */
public class ClickMarqueeTextView extends TextViewEx implements View.OnClickListener
{

    /**
     * TextView's private marquee object, filled in by setMarquee; null means the reflective setup
     * has not run yet, which onClick checks.
     */
    Object mMarqueeObject = null;
    
    /**
     * Reflected mStatus and mRepeatLimit fields of the marquee object, read by HandlerCallBack on
     * every message.
     */
    Field mStatusField = null;
    
    Field mRepeatLimitField = null;

    /** TextView 滚动接口*/
    TextViewMarqueeListener mTextViewMarqueeListener = new TextViewMarqueeListener()
    {
        @Override
        public void onStop(int loop)
        {
            // loop is the repeat limit read after the marquee stopped; at zero the text falls back
            // to an end ellipsis.
            if (loop == 0)
            {
                setEllipsize(TextUtils.TruncateAt.END); // 省略号
            }
        }

        @Override
        public void onStart(int loop)
        {

        }

        @Override
        public void onScoll(int loop)
        {

        }
    };

    /**
     * 构造函数<br>
     *  
     * @param context context
     */
    public ClickMarqueeTextView(Context context)
    {
        super(context);

        setEnableMarquee(false, 0);
        this.setOnClickListener(this);
    }

    /**
     * 构造函数<br>
     *  
     * @param context context
     * @param attrs attrs
     */
    public ClickMarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setEnableMarquee(false, 0);
        this.setOnClickListener(this);
    }

    /**
     * 构造函数<br>
     *  
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public ClickMarqueeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setEnableMarquee(false, 0);
        this.setOnClickListener(this);
    }

    /**
     * 
     * onClick<br>
     * 
     * @param view View
     * 
     */
    @Override
    public void onClick(View view)
    {
        // Reflection setup runs once; later clicks reuse the cached marquee object and fields.
        if (null == mMarqueeObject)
        {
            setMarquee();
        }

        // Runs on every click, so each click calls setEnableMarquee with true and 1, unlike the
        // constructors' false and 0.
        setEnableMarquee(true, 1);
    }

    private void setMarquee()
    {
        try
        {
            Field mMarqueeField = TextView.class.getDeclaredField("mMarquee");
            mMarqueeField.setAccessible(true);

            mMarqueeObject = mMarqueeField.get(this);
            // TextView may not have created its marquee yet, so one is built through its TextView
            // constructor and written back, making the view and this class share one instance.
            if (null == mMarqueeObject)
            {
                Class<?>[] classes = {TextView.class};
                Constructor<?> constructor = mMarqueeField.getType().getDeclaredConstructor(classes);
                constructor.setAccessible(true);
                mMarqueeObject = constructor.newInstance(this);
                mMarqueeField.set(this, mMarqueeObject);
            }

            mStatusField = mMarqueeObject.getClass().getDeclaredField("mStatus");
            mStatusField.setAccessible(true);

            mRepeatLimitField = mMarqueeObject.getClass().getDeclaredField("mRepeatLimit");
            mRepeatLimitField.setAccessible(true);

            // 设置handler
            Field mHandlerField = Handler.class.getDeclaredField("mCallback");
            mHandlerField.setAccessible(true);
            // Handler.dispatchMessage hands each message to mCallback first and skips the
            // handler's own handleMessage when it returns true, which lets HandlerCallBack wrap
            // the marquee's message handling.
            mHandlerField.set(mMarqueeObject, new HandlerCallBack(this));
        }
        catch (Exception e)
        {
            // Failures are only printed; the click still goes on to setEnableMarquee.
            e.printStackTrace();
        }
    }

    /**
     * 
     * <br> 设置TextViewMarqueeListener
     * 
     * @param pTextViewMarqueeListener 要设置的mTextViewMarqueeListener
     *            
     */
    public void setTextViewMarqueeListener(TextViewMarqueeListener pTextViewMarqueeListener)
    {
        this.mTextViewMarqueeListener = pTextViewMarqueeListener;
    }

    /**
     * TextView滚动播放接口
     */
    public interface TextViewMarqueeListener
    {
        /**
         * 文字开始滚动时的回调函数<br>
         * <br>
         * @param loop 滚动次数
         */
        void onStart(int loop);
        
        /**
         * 文字滚动过程中的回调函数<br>
         * <br>
         */
        void onScoll(int loop);
        
        /**
         * 文字结束滚动时的回调函数<br>
         * <br>
         * @param loop 滚动次数
         */
        void onStop(int loop);
        
    }

    /**
     * Handler Callback
     * 
     * <p>自定义滚动文本</p>
     */
    static class HandlerCallBack implements Handler.Callback
    {

        /**
         * 自定义文本框
         */
        final ClickMarqueeTextView textView;
        
        /**
         * 停止状态
         */
        private static final int STATE_STOP = 0;
        
        /**
         * 开始状态
         */
        private static final int STATE_START = 1;
        
        /**
         * 滚动状态
         */
        private static final int STATE_SCROLL = 2;
        
        /**
         * 构造方法
         * 
         * <p>初始化自定义文本框</p>
         * @param pClickMarqueeTextView 自定义文本框
         */
        HandlerCallBack(ClickMarqueeTextView pClickMarqueeTextView)
        {
            this.textView = pClickMarqueeTextView;
        }
        
        /**
         * 处理接收到的数据
         * @param msg 接收到的数据实体
         * @return 是否已处理该消息
         */
        @Override
        public boolean handleMessage(
                Message msg
                )
        {
            // Returning false lets the Handler run its own handleMessage as usual, so the marquee
            // still scrolls without a listener.
            if (null == textView.mTextViewMarqueeListener)
            {
                return false;
            }

            try
            {
                // Start and scroll are read before the message is handled, and report the repeat
                // limit minus one.
                if (textView.mStatusField.getInt(textView.mMarqueeObject) == STATE_START)
                {
                    textView.mTextViewMarqueeListener.onStart(textView.mRepeatLimitField.getInt(textView.mMarqueeObject) - 1);
                }

                if (textView.mStatusField.getInt(textView.mMarqueeObject) == STATE_SCROLL)
                {
                    textView.mTextViewMarqueeListener.onScoll(textView.mRepeatLimitField.getInt(textView.mMarqueeObject) - 1);
                }

                ((Handler)textView.mMarqueeObject).handleMessage(msg);

                // Stop is checked after the marquee handled the message, so it catches the change
                // into stopped; here the repeat limit is passed without subtracting one.
                if (textView.mStatusField.getInt(textView.mMarqueeObject) == STATE_STOP)
                {
                    textView.mTextViewMarqueeListener.onStop(textView.mRepeatLimitField.getInt(textView.mMarqueeObject));
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // True even after an exception, so the Handler never runs handleMessage a second time
            // for this message.
            return true;
        }

    }
}
