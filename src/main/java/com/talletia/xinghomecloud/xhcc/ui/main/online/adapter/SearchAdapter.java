/*
 * Shows search results as a sticky-header list of TaskRecord rows, grouped by each record's
 * progress value with the group title taken from its localPath. From a row's download button it
 * starts a download: films go through a resource-link lookup and then startJDDownload on
 * BTDownloadMgr, and series open a BTDownloadSeriesDialog. Poster images load through
 * HcImageLoader, both when a row is bound and again for the visible range once scrolling goes
 * idle. A Handler kept in the application's handler map under this class's simple name receives
 * the download result messages, hides the progress indicator and shows toasts. The fields picurl
 * and name are shared between the click handler, the download callbacks and the Handler, which
 * clears them.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TaskRecord;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.SelectableListAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.HeaderViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkByBatchReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr.OnBTDownloadJDDownloadReturnListener;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr.OnBTDownloadResourceLinkReturnListener;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.BTDownloadSeriesDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.BTDownloadSeriesDialog.OnPositiveButtonClickReturnListener;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends SelectableListAdapter<TaskRecord> implements
      OnScrollListener, SectionIndexer,
      StickyListHeadersAdapter, OnBTDownloadJDDownloadReturnListener
{
   /**
    * Log tag, and also the key under which the Handler is stored in the application's handler map.
    */
   final static String tag = SearchAdapter.class.getSimpleName();

   Context mContext;

   private StickyListHeadersListView listView;

   /**
    * Reused by getCachePath to build cache paths without a new builder per row; it is emptied
    * after each use.
    */
   private StringBuilder stringBuilder = new StringBuilder();

   /**
    * 一级分组索引
    */
   private int[] mSectionIndices;
   /**
    * 一级分组标题
    */
   private String[] mSectionLetters;

   /**
    * Exclusive end of the visible range (firstVisibleItem + visibleItemCount), recorded in
    * onScroll for the idle-time reload.
    */
   private int mEndIndex;

   private int mStartIndex;

   /**
    * Values from the previous onScroll call, compared against the current ones to decide whether
    * to reload images while scrolling.
    */
   private int mLastStartIndex;

   private boolean isLoad = false;

   private boolean isLoadLast = false;

   private String mCacheDir;

   private SearchAdapterHandler searchAdapterHandler;

   /**
    * Poster id and name of the item whose download button was last pressed; they are passed to
    * startJDDownload and reset to empty when a download result arrives.
    */
   String picurl = "";

   String name = "";

   /**
    * Series dialog kept across clicks so that a dialog still showing is reused instead of a second
    * one being created.
    */
   BTDownloadSeriesDialog m_dlgSeriesSelect = null;

   public SearchAdapter(Context context, int layoutId, List<TaskRecord> datas,
         StickyListHeadersListView listView)
   {
      super(context, layoutId, datas);
      mContext = context;
      this.listView = listView;
      // The adapter takes over the list's scroll listener so it can track the visible range and
      // reload images when scrolling stops.
      this.listView.setOnScrollListener(this);
      mCacheDir = AppUtils.getCacheDir();
      this.searchAdapterHandler = new SearchAdapterHandler(this);

      // Registering the Handler in the shared map lets code outside this adapter post download
      // result messages to it by the tag key.
      MyApplication.getInstance().getCache().getHandlerMap()
            .put(tag, searchAdapterHandler);
   }

   /**
    * Rebuilds the section arrays from the current mList; getSectionIndices must run first because
    * getSectionLetters reads mSectionIndices.
    */
   public void updateData()
   {
      mSectionIndices = getSectionIndices();
      mSectionLetters = getSectionLetters();
   }

   /**
    * Binds one row, resetting state a recycled view may carry from another record before filling
    * it from item.
    */
   @Override
   public void convert(final ViewHolder holder, final TaskRecord item,
         final int position)
   {
      ImageView filmImage = holder.getImageView(R.id.online_film_img);
      TextView filmName = holder.getTextView(R.id.online_film_name);
      TextView filmSize = holder.getTextView(R.id.online_film_size);
      TextView filmSizeText = holder.getTextView(R.id.online_film_size_tx);
      Button downloadButton = holder.getDownloadButton();
      ImageView arrowImage = holder.getImageView(R.id.online_film_arrow);

      // The default poster is set first so a reused view never shows the previous row's image
      // while the new one loads.
      filmImage.setImageDrawable(MyApplication.getInstance().getResources()
            .getDrawable(R.drawable.icon_online_default_post));

      // The path is converted to full width and then ideographic spaces (U+3000) are removed
      // before it is shown as the name.
      String remotePath = AppUtils.toFullWidth(item.getRemotePath());
      if (!TextUtils.isEmpty(remotePath))
      {
         filmName.setText(remotePath.replaceAll("\u3000", ""));
      }

      String cachePath = getCachePath(item);

      // The cache path doubles as the view tag, which is how loadImage later finds this ImageView
      // with findViewWithTag.
      filmImage.setTag(cachePath);

      if (!TextUtils.isEmpty(item.getFileId()))
      {
         // The visible range is passed so the loader can tell whether this position is still on
         // screen.
         HcImageLoader.getInstance().loadImage(item.getFileId(), cachePath,
               filmImage, position, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
      }

      // Priority picks the label: 1 always shows the md5 field under the size label, 2 shows
      // taskName under the series-count label, and 3 and 4 prefer md5 and fall back to taskName
      // when md5 is empty.
      if (item.getPriority() == 1)
      {
         filmSize.setText(mContext.getString(R.string.text_online_film_size));
         if (!TextUtils.isEmpty(item.getMd5()))
         {
            filmSizeText.setText(item.getMd5());
         }
      } else if (item.getPriority() == 2)
      {
         filmSize.setText(mContext
               .getString(R.string.text_online_series_count));
         if (!TextUtils.isEmpty(item.getTaskName()))
         {
            filmSizeText.setText(item.getTaskName());
         }
      } else if (item.getPriority() == 4)
      {
         if (!TextUtils.isEmpty(item.getMd5()))
         {
            filmSize.setText(mContext.getString(R.string.text_online_film_size));
            filmSizeText.setText(item.getMd5());
         } else if (!TextUtils.isEmpty(item.getTaskName()))
         {
            filmSize.setText(mContext
                  .getString(R.string.text_online_series_count));
            filmSizeText.setText(item.getTaskName());
         }
      } else if (item.getPriority() == 3)
      {
         if (!TextUtils.isEmpty(item.getMd5()))
         {
            filmSize.setText(mContext.getString(R.string.text_online_film_size));
            filmSizeText.setText(item.getMd5());
         } else if (!TextUtils.isEmpty(item.getTaskName()))
         {
            filmSize.setText(mContext
                  .getString(R.string.text_online_series_count));
            filmSizeText.setText(item.getTaskName());
         }
      }
      // Rows with retryCount above 1 show an arrow instead of the download button.
      if (item.getRetryCount() > 1)
      {
         downloadButton.setVisibility(View.GONE);
         arrowImage.setVisibility(View.VISIBLE);
      } else
      {
         downloadButton.setVisibility(View.VISIBLE);
         arrowImage.setVisibility(View.GONE);
      }

      downloadButton.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // A lastNetworkType of -1 stops the download with a not-connected toast.
            if (SdkConfig.lastNetworkType == -1)
            {
               ToastUtil.showToast(R.string.text_stb_not_connect);
            } else
            {
               // The errorMsg field is used as the resource id here, and it is also the file name
               // in getCachePath.
               String resourceid = item.getErrorMsg();
               picurl = item.getFileId();
               name = item.getRemotePath();
               // The film path is taken when priority is 1 or taskName is empty; any other record
               // counts as a series and taskName is read as its episode count.
               if (item.getPriority() == 1 || TextUtils.isEmpty(item.getTaskName()))
               {
                  if (!TextUtils.isEmpty(resourceid))
                  {
                     LogEx.i(tag, "download film resourceid:" + resourceid);
                     // Progress is shown before the request; it is hidden when the Handler
                     // receives any message.
                     showProgress();
                     getMovieResourceLink(resourceid);
                  }
               } else
               {
                  // A new dialog is only built when none exists or the old one is hidden; either
                  // way showAtBottom is called, so a dialog still showing is just shown again.
                  if (m_dlgSeriesSelect == null || !m_dlgSeriesSelect.isShowing())
                  {
                     LogEx.i(tag, "download series resourceid:" + item.getErrorMsg());
                     // Integer.valueOf throws NumberFormatException when taskName is not a number.
                     m_dlgSeriesSelect = new BTDownloadSeriesDialog(mContext, Integer.valueOf(item.getTaskName()), item.getErrorMsg(), item.getFileId(), item.getRemotePath());
                     m_dlgSeriesSelect.setOnPositiveButtonClickReturnListener(new OnPositiveButtonClickReturnListener()
                     {
                        @Override
                        public void OnPositiveButtonClickReturn(String returncode, String errormsg)
                        {
                           LogEx.w(tag,"OnPositiveButtonClickReturnListener: returncode = " + returncode + "; errormsg = " + errormsg);
                           // Return code "0" from the dialog means a download request went out, so
                           // progress is shown; "-1" hides it, and any other code leaves it
                           // unchanged.
                           if (StringUtil.isSameString(returncode, "0"))
                           {
                              showProgress();
                           }
                           else if (StringUtil.isSameString(returncode, "-1"))
                           {
                              hideProgress();
                           }
                        }
                     });
                  }
                  m_dlgSeriesSelect.showAtBottom();
               }
            }
         }
      });
   }

   /**
    * Asks BTDownloadMgr for one resource link (index 0, count 1) and, on success, starts the JD
    * download with the stored picurl and name.
    */
   final void getMovieResourceLink(final String resourceId)
   {
      BTDownloadResourceLinkByBatchReq req = new BTDownloadResourceLinkByBatchReq(resourceId);
      req.setIndex(0);
      req.setCount(1);

      BTDownloadMgr.getInstance().getResourceLinkByBatch(req, new OnBTDownloadResourceLinkReturnListener()
      {

         @Override
         public void OnBTDownloadResourceLinkReturn(String returncode,
                                                    String errormsg)
         {
            LogEx.w(tag, "OnBTDownloadResourceLinkReturn: returncode = "
                    + returncode + "; errormsg = " + errormsg);
            // Only return code "0" moves on to the download; any other code ends with the
            // link-failure toast and no download starts.
            if (StringUtil.isSameString(returncode, "0"))
            {
               BTDownloadMgr.getInstance().startJDDownload(resourceId,picurl,name, new OnBTDownloadJDDownloadReturnListener()
               {
                  @Override
                  public void OnBTDownloadJDDownloadReturn(String returncode,
                        String errormsg)
                  {
                     // On a non-zero code the code is put into the download toast text, and picurl
                     // and name are cleared because this download will not finish.
                     if (!StringUtil.isSameString(returncode, "0"))
                     {
                        String toastStr = String.format(mContext.getResources().getString(R.string.btdownload_download_toast), returncode);
                        ToastUtil.showToast(toastStr);
                        picurl = "";
                        name = "";
                     }
                  }
               });
            } else
            {
               ToastUtil.showToast(R.string.btdownload_resourcelink_fail_toast);
            }
         }
      });
   }

   @Override
   public Object[] getSections()
   {
      return mSectionLetters;
   }

   /**
    * Clamps sectionIndex into range; for example with mSectionIndices [0, 2, 5], index 7 becomes 2
    * and returns position 5, and an empty array returns 0.
    */
   @Override
   public int getPositionForSection(int sectionIndex)
   {
      if (mSectionIndices.length == 0)
      {
         return 0;
      }

      if (sectionIndex >= mSectionIndices.length)
      {
         sectionIndex = mSectionIndices.length - 1;
      } else if (sectionIndex < 0)
      {
         sectionIndex = 0;
      }
      return mSectionIndices[sectionIndex];
   }

   /**
    * Returns the index of the last section starting at or before position; with mSectionIndices
    * [0, 2, 5], position 3 stops at i = 2 (3 < 5) and returns 1, while position 6 passes every
    * entry and returns 2.
    */
   @Override
   public int getSectionForPosition(int position)
   {
      LogEx.d(tag, "sectionposition:" + position);
      for (int i = 0; i < mSectionIndices.length; i++)
      {
         if (position < mSectionIndices[i])
         {
            return i - 1;
         }
      }
      return mSectionIndices.length - 1;
   }

   /**
    * The header view comes from the local album layout; it is inflated and tagged with a
    * HeaderViewHolder once and reused after that.
    */
   @Override
   public View getHeaderView(int position, View convertView, ViewGroup parent)
   {
      HeaderViewHolder holder = null;
      if (convertView == null)
      {
         holder = new HeaderViewHolder();
         convertView = mLayoutInflater.inflate(
               R.layout.view_local_album_photo_title, parent, false);
         holder.titleView = (TextView) convertView.findViewById(R.id.header);
         holder.titleView.setBackgroundColor(mContext.getResources()
               .getColor(R.color.bottom_menu_bg));
         convertView.setTag(holder);
      } else
      {
         holder = (HeaderViewHolder) convertView.getTag();
      }
      TaskRecord data = mList.get(position);
      if (data != null)
      {
         String localPath = data.getLocalPath();
         // An empty localPath hides the title, so that group shows no visible header text.
         if (!TextUtils.isEmpty(localPath))
         {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText("    " + localPath);
         }
         else
         {
            holder.titleView.setVisibility(View.GONE);
         }
      }
      return convertView;
   }

   /**
    * The header id is the record's progress value, so adjacent rows with equal progress share one
    * sticky header; this matches the grouping in getSectionIndices.
    */
   @Override
   public long getHeaderId(int position)
   {
      return mList.get(position).getProgress();
   }

   /**
    * 返回一级分组坐标
    */
   private int[] getSectionIndices()
   {
      // Adds every index where progress changes from the row before; for example progress values
      // [3, 3, 5, 5, 5, 7] give [0, 2, 5]. An empty or null list gives an empty array.
      ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
      if (mList != null && mList.size() > 0)
      {
         int lastFirstDate = mList.get(0).getProgress();
         sectionIndices.add(0);
         for (int i = 1, size = mList.size(); i < size; i++)
         {
            if (mList.get(i).getProgress() != lastFirstDate)
            {
               lastFirstDate = mList.get(i).getProgress();
               sectionIndices.add(i);
            }
         }
      }
      int[] sections = new int[sectionIndices.size()];
      for (int i = 0; i < sectionIndices.size(); i++)
      {
         sections[i] = sectionIndices.get(i);
      }
      return sections;
   }

   /**
    * 返回一级分组标题
    */
   private String[] getSectionLetters()
   {
      // Each title is the localPath of the first row of its section; with indices [0, 2, 5] the
      // titles come from rows 0, 2 and 5.
      String[] letters = new String[mSectionIndices.length];
      for (int i = 0; i < mSectionIndices.length; i++)
      {
         letters[i] = mList.get(mSectionIndices[i]).getLocalPath();
      }

      // The titles are returned in section order, one per entry of mSectionIndices.
      return letters;
   }

   /**
    * Builds mCacheDir + separator + errorMsg, the per-record image cache file used as both the
    * loader target and the ImageView tag.
    */
   private String getCachePath(TaskRecord data)
   {

      String cache = stringBuilder.append(mCacheDir).append(File.separator)
            .append(data.getErrorMsg()).toString();
      // Emptying the shared builder is required; otherwise the next call would append to this
      // path.
      stringBuilder.setLength(0);
      return cache;
   }

   /**
    * Listener for JD download results on the adapter itself: a non-zero code is shown in a toast,
    * and picurl and name are left as they are.
    */
   @Override
   public void OnBTDownloadJDDownloadReturn(String returncode, String errormsg)
   {
      LogEx.w(tag, "OnBTDownloadJDDownloadReturn: returncode = " + returncode + "; errormsg = " + errormsg);
      if (!StringUtil.isSameString(returncode, "0"))
      {
         String toastStr = String.format(mContext.getResources().getString(R.string.btdownload_download_toast), returncode);
         ToastUtil.showToast(toastStr);
      }
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState)
   {
      // isLoad is reset on every state change; only the idle state triggers a reload.
      this.isLoad = false;
      switch (scrollState)
      {
         case OnScrollListener.SCROLL_STATE_IDLE:
            LogEx.d(tag, "STATE_IDLE");
            LogEx.d(tag,"mStartIndex + mEndIndex:"+mStartIndex+mEndIndex);
            // When scrolling stops, the loader's view resources are cleared and images are
            // requested again for the range last recorded by onScroll.
            HcImageLoader.getInstance().clearViewResource();
            loadImage(mStartIndex, mEndIndex);
            break;
         default:
            break;
      }
   }


   @Override
   public void onScroll(AbsListView view, int firstVisibleItem,
         int visibleItemCount, int totalItemCount)
   {
      // The visible range is stored on every scroll event so the idle handler has current bounds.
      this.mStartIndex = firstVisibleItem;
      this.mEndIndex = firstVisibleItem + visibleItemCount;
      LogEx.d(tag,"isLoad:"+isLoad);
      if (this.isLoad && (this.mLastStartIndex != this.mStartIndex || this.isLoad != this.isLoadLast))
      {
         LogEx.d(tag, "onScroll load image");
         loadImage(this.mStartIndex, mEndIndex);
      }
      // The current flag and start index are saved for the comparison on the next scroll event.
      this.isLoadLast = this.isLoad;
      this.mLastStartIndex = this.mStartIndex;
   }

   /**
    * Loads images for positions start up to end - 1, skipping negatives; only rows whose ImageView
    * can still be found by its cache-path tag are updated.
    */
   private void loadImage(int start, int end)
   {
      for (int i = start; i < end; i++)
      {
         if(i < 0) continue;
         TaskRecord data = mList.get(i);
         if (data != null)
         {
            String cachePath = getCachePath(data);
            ImageView iconImage = (ImageView) listView.findViewWithTag(cachePath);
            if (iconImage != null)
            {
               // A record with no errorMsg or no fileId gets the default poster and its pending
               // loader resource removed, instead of a load request.
               if (TextUtils.isEmpty(data.getErrorMsg()) ||
                   TextUtils.isEmpty(data.getFileId()))
               {
                  HcImageLoader.getInstance().removeResource(iconImage);
                  iconImage.setImageDrawable(MyApplication.getInstance()
                        .getResources()
                        .getDrawable(R.drawable.icon_online_default_post));
               }
               else
               {
                  HcImageLoader.getInstance().loadImage(data.getFileId(),
                        cachePath, iconImage, i,
                        listView.getFirstVisiblePosition(),
                        listView.getLastVisiblePosition());
               }
            }
         }
      }
   }

   /**
    * Holds the adapter through a WeakReference, so messages arriving after the adapter is gone do
    * nothing.
    */
   static class SearchAdapterHandler extends Handler
   {
      private WeakReference<SearchAdapter> mWeakReference;

      public SearchAdapterHandler(SearchAdapter searchAdapter)
      {
         mWeakReference = new WeakReference<SearchAdapter>(searchAdapter);
      }

      @Override
      public void handleMessage(Message msg)
      {
         SearchAdapter adapter = mWeakReference.get();
         if (adapter != null)
         {
            // Progress is hidden before the switch, so every message, including an unknown one,
            // ends the spinner started by a download click.
            adapter.hideProgress();
            switch (msg.what)
            {
               // Both codes are logged as the add-task success; the shared picurl and name are
               // cleared and the response timer is stopped.
               case 255:
               case 267:
                  LogEx.d(tag, "MSG_ADD_JD_DOWNLOAD_TASK_SUCCESS");
                  adapter.picurl = "";
                  adapter.name = "";
                  ListenerHolder.getListener().stopResponseTimer();
                  ToastUtil.showToast(R.string.toast_download_hc100_now);
                  break;
               case 256:
               case 268:
               {
                  // adding the download task failed
                  adapter.picurl = "";
                  adapter.name = "";
                  ListenerHolder.getListener().stopResponseTimer();
                  // For failures msg.obj carries the return code as a String. A message from
                  // AppUtils.getErrorMessage takes precedence, then known codes map to specific
                  // toasts, and any other code is shown in the generic add-task failure text.
                  String returncode = (String) (msg.obj);
                  LogEx.d(tag, "returncode:" + returncode);
                  if (!TextUtils.isEmpty(AppUtils
                        .getErrorMessage(returncode)))
                  {
                     ToastUtil.showToast(AppUtils
                           .getErrorMessage(returncode));
                  } else if (returncode.equals("-2"))
                  {
                     ToastUtil.showToast(String.format(adapter.mContext
                           .getResources().getString(
                           R.string.toast_masterdisk_no_space,
                           returncode)));
                  } else if (returncode.equals("202"))
                  {
                     ToastUtil.showToast(String.format(adapter.mContext
                           .getResources().getString(
                           R.string.toast_task_exsit, returncode)));
                  } else if (returncode.equals("-1"))
                  {
                     ToastUtil.showToast(String.format(adapter.mContext
                           .getResources().getString(
                           R.string.toast_network_unavailabl,
                           returncode)));
                  } else if (returncode.equals("205"))
                  {
                     ToastUtil.showToast(String.format(adapter.mContext
                           .getResources().getString(
                           R.string.toast_storage_path_error,
                           returncode)));
                  } else if (returncode.equals("842"))
                  {
                     ToastUtil
                           .showToast(String.format(adapter.mContext
                                 .getResources()
                                 .getString(
                                       R.string.toast_backend_server_timeout,
                                       returncode)));
                  } else if (returncode.equals("11002"))
                  {
                         ToastUtil.showToast(String.format(adapter.mContext
                                 .getResources()
                                 .getString(
                                         R.string.BT_text_ope_error_license_not_format),
                                         returncode));
                  } else
                  {
                     ToastUtil
                           .showToast(String.format(adapter.mContext
                                 .getResources()
                                 .getString(R.string.toast_add_task_fail,
                                       returncode)));
                  }
                  break;
               }
               // Logged as a response timeout; the timer is stopped and a server-connect failure
               // toast is shown.
               case 4:
                  LogEx.d(tag, "MSG_RESPONSE_TIME_OUT");
                  ListenerHolder.getListener().stopResponseTimer();
                  ToastUtil.showToast(R.string.toast_connect_server_fail);
                  break;
               case 259:
                  LogEx.d(tag, "MSG_GET_MASTERDISKNAME_SUCCESS");
                  ToastUtil.showToast(R.string.btdownload_masterdiskname_success_toast);
                  break;
               case 260:
                  LogEx.d(tag, "MSG_GET_MASTERDISKNAME_FAIL");
                  ToastUtil.showToast(R.string.btdownload_masterdiskname_fail_toast);
                  ListenerHolder.getListener().stopResponseTimer();
                  LogEx.d(tag, "query masterdiskname fail");
                  break;
               // A failure to query the download path; the code in msg.obj picks the toast, and an
               // empty or null code shows no toast but still stops the timer.
               case 262:
               {
                   LogEx.d(tag, "query jd download path fail");
                   ListenerHolder.getListener().stopResponseTimer();
                   String resCode = (String) (msg.obj);
                   if(!TextUtils.isEmpty(resCode)){
                       if (resCode.equals("11002")) {
                               ToastUtil.showToast(String.format(adapter.mContext.getString(R.string.BT_text_ope_error_license_not_format),resCode));
                       }else if (resCode.equals("-1001")){
                               ToastUtil.showToast(String.format(adapter.mContext.getString(R.string.BT_text_ope_error_disk_not_format),resCode));
                       }else{
                           ToastUtil.showToast(String.format(adapter.mContext.getString(R.string.toast_query_downloadpath_fail),resCode));
                       }
                   }
                   break;
               }
               // Both cases only show a toast and do not stop the response timer.
               case 269:
               {
                  ToastUtil.showToast(R.string.toast_query_bt_link_fail);
                  break;
               }
               case 270:
               {
                  ToastUtil.showToast(R.string.toast_connection_time_out);
                  break;
               }
               default:
                  break;
            }
         }
      }
   }
}
