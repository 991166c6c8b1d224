package com.talletia.androidsdk.lrc;

import android.os.Handler;
import android.os.Looper;

import com.talletia.androidsdk.lrc.bean.Lrc;
import com.talletia.androidsdk.lrc.bean.LrcInfoReq;
import com.talletia.androidsdk.lrc.impl.ILrcImpl;
import com.talletia.androidsdk.lrc.impl.ILrcInterfaceCallBack;
import com.talletia.androidsdk.lrc.view.LrcView;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the lyrics of a song (by title and artist at the lyric service, else through the 163
 * search), shows them in the LrcView and, while running, asks the player for its position every
 * SYNC_INTERVAL ms through ILrcSyncCallBack.
 */
public class LrcMgr
{
    private static final String STR_TAG = LrcMgr.class.getSimpleName();

    private static final long SYNC_INTERVAL = 300;

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    private final String mstrTag;

    private final LrcView mLrcView;

    private ILrcSyncCallBack mSyncCallBack;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Raised by every start and stop, so answers of an older song are dropped.
     */
    private int miSong = 0;

    private boolean mbSyncing = false;

    /**
     * Asks the owner for the playback position, to be handed back through updateLrc.
     */
    public interface ILrcSyncCallBack
    {
        void onLrcSyncReturn();
    }

    private final Runnable mSyncTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (mbSyncing && null != mSyncCallBack)
            {
                mSyncCallBack.onLrcSyncReturn();
                mHandler.postDelayed(this, SYNC_INTERVAL);
            }
        }
    };

    public LrcMgr(String strTag, LrcView lrcView, ILrcSyncCallBack callBack)
    {
        mstrTag = strTag;
        mLrcView = lrcView;
        mSyncCallBack = callBack;
    }

    /**
     * Shows the prepare hint, looks the lyrics up and starts the sync.
     * @param callBack gets the lyric text when found, else a failure; may be null
     */
    public void startLrc(LrcInfoReq req, final ILrcInterfaceCallBack callBack)
    {
        LogEx.i(STR_TAG, mstrTag + " startLrc " + req.getTitle() + "/" + req.getArtist());
        final int iSong = ++miSong;
        mLrcView.reset();
        final String strTitle = req.getTitle();
        final String strArtist = req.getArtist();
        ILrcImpl.getInstance().getLrcInfo(strTitle, strArtist, new Answer(iSong, callBack)
        {
            @Override
            void onAnswer(String strContent) throws Exception
            {
                // {"count":n,"result":[{"lrc":"<url of the .lrc text>",...}]}
                String strLrcURL = new JSONObject(strContent).getJSONArray("result").getJSONObject(0).getString("lrc");
                ILrcImpl.getInstance().getLrc(strLrcURL, new Answer(iSong, callBack)
                {
                    @Override
                    void onAnswer(String strLrc)
                    {
                        show(iSong, strLrc, callBack);
                    }
                });
            }

            @Override
            void onNotFound()
            {
                search163(iSong, strTitle + " " + strArtist, callBack);
            }
        });
        resumeLrc();
    }

    private void search163(final int iSong, String strKeywords, final ILrcInterfaceCallBack callBack)
    {
        ILrcImpl.getInstance().searchLrcInfo2Music163(strKeywords, new Answer(iSong, callBack)
        {
            @Override
            void onAnswer(String strContent) throws Exception
            {
                // {"result":{"songs":[{"id":n,...}]}} then {"lrc":{"lyric":"<.lrc text>"}}
                long lSongID = new JSONObject(strContent).getJSONObject("result").getJSONArray("songs")
                        .getJSONObject(0).getLong("id");
                ILrcImpl.getInstance().getLrc2Music163(lSongID, new Answer(iSong, callBack)
                {
                    @Override
                    void onAnswer(String strLyric) throws Exception
                    {
                        show(iSong, new JSONObject(strLyric).getJSONObject("lrc").getString("lyric"), callBack);
                    }
                });
            }
        });
    }

    private void show(final int iSong, final String strLrc, final ILrcInterfaceCallBack callBack)
    {
        final List<Lrc> lstLrc = parse(strLrc);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (iSong != miSong)
                {
                    return;
                }
                mLrcView.loadLrc(lstLrc);
                if (lstLrc.isEmpty())
                {
                    mLrcView.updateLabel(mLrcView.getNoDataHint());
                }
                if (null != callBack && lstLrc.isEmpty())
                {
                    callBack.onFailure("-1", "no lyrics");
                }
                else if (null != callBack)
                {
                    callBack.onSuccess(strLrc);
                }
            }
        });
    }

    /**
     * Parses .lrc text: lines like "[01:02.50]words"; a line may carry several time tags.
     * @return the lines in time order
     */
    static List<Lrc> parse(String strLrc)
    {
        List<Lrc> lstLrc = new ArrayList<Lrc>();
        for (String strLine : strLrc.split("\\r?\\n"))
        {
            Matcher matcher = TIME_TAG.matcher(strLine);
            int iEnd = 0;
            List<Long> lstTimes = new ArrayList<Long>();
            while (matcher.find() && matcher.start() == iEnd)
            {
                String strFraction = (null == matcher.group(3)) ? "0" : (matcher.group(3) + "00").substring(0, 3);
                lstTimes.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000
                        + Long.parseLong(strFraction));
                iEnd = matcher.end();
            }
            String strText = strLine.substring(iEnd).trim();
            for (Long lTime : lstTimes)
            {
                if (!strText.isEmpty())
                {
                    lstLrc.add(new Lrc(strText, lTime));
                }
            }
        }
        Collections.sort(lstLrc, new Comparator<Lrc>()
        {
            @Override
            public int compare(Lrc lrc1, Lrc lrc2)
            {
                return Long.compare(lrc1.getEndtime(), lrc2.getEndtime());
            }
        });
        return lstLrc;
    }

    /**
     * @param lTime playback position in ms
     */
    public void updateLrc(long lTime)
    {
        mLrcView.updateTime(lTime);
    }

    /**
     * Jumps to the line of the position (ms), backwards too.
     */
    public void seekLrc(int iTime)
    {
        mLrcView.onDrag(iTime);
    }

    public void pauseLrc()
    {
        mbSyncing = false;
        mHandler.removeCallbacks(mSyncTask);
    }

    public void resumeLrc()
    {
        if (!mbSyncing)
        {
            mbSyncing = true;
            mHandler.postDelayed(mSyncTask, SYNC_INTERVAL);
        }
    }

    /**
     * Stops the sync and clears the view; answers still on the way are dropped.
     */
    public void stopLrc()
    {
        miSong++;
        pauseLrc();
        mLrcView.stop();
    }

    /**
     * Stops and lets go of the owner's sync callback.
     */
    public void remove()
    {
        stopLrc();
        mSyncCallBack = null;
    }

    /**
     * One step of the lookup: an answer of the current song goes to onAnswer; a failure, or an
     * answer onAnswer cannot read, goes to onNotFound, which by default shows "no lyrics".
     */
    private abstract class Answer implements ILrcInterfaceCallBack
    {
        private final int miAnswerSong;

        private final ILrcInterfaceCallBack mCallBack;

        Answer(int iSong, ILrcInterfaceCallBack callBack)
        {
            miAnswerSong = iSong;
            mCallBack = callBack;
        }

        abstract void onAnswer(String strContent) throws Exception;

        void onNotFound()
        {
            show(miAnswerSong, "", mCallBack);
        }

        @Override
        public void onSuccess(String strContent)
        {
            if (miAnswerSong != miSong)
            {
                return;
            }
            try
            {
                onAnswer(strContent);
            }
            catch (Exception e)
            {
                LogEx.w(STR_TAG, mstrTag + " no lyrics in answer: " + e);
                onNotFound();
            }
        }

        @Override
        public void onFailure(String strCode, String strMsg)
        {
            LogEx.w(STR_TAG, mstrTag + " lyric request failed: " + strCode + " " + strMsg);
            if (miAnswerSong == miSong)
            {
                onNotFound();
            }
        }
    }
}
