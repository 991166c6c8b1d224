/*
 * Builds JSON request strings for a proxy service and hands them to a shared IHttpProxyImpl
 * instance, while keeping a static registry of Android Handlers keyed by a caller-chosen tag. Each
 * HttpProxyManager is created with a tag and a Handler; the constructor adds that pair to the
 * static handlerMap and fetches the IHttpProxyImpl instance, and destory takes the pair out again.
 * Nearly every public method fills a request bean, stamps it with a sequence string from getSeq
 * whose text after the comma is the instance's tag, serialises it with getJsonString and forwards
 * it. These methods return void, so the caller gets nothing back from the call itself. The static
 * sendAllMessage and sendMessageByTag deliver copies of a Message to every registered Handler or
 * to the one registered under a given tag.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqAddBookmark;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqChangeVideoStorePath;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqClearExpiredData;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDeleteBookmark;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDeleteFile;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDeleteMusicFile;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDeleteVideoFile;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDeviceId;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDeviceInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDiskFormat;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDiskFormatProgress;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDiskInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDiskSleepStatus;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqDownloadVideo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqFolderList;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqGetAvailableSpace;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqGetDeviceName;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqGetDiviceNameList;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqGetFreeSpace;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqGetSambaStatus;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqGetSmartInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqGetTotalSpace;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqHc100StoragePath;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqInitDrm;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqMediaInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqMusic;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqPhotoDelete;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqPhotoFavorite;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqPhotoMonth;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqPhotoMonthIndex;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqPhotoQuery;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqPhotoSource;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqQueryProxyState;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqQueryVideoExpiration;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqQueryVideoInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqReportAllDownloadInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqRestartHttpServer;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqSetAllStorePath;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqSetCurNetStatus;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqSetDeviceName;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqSetDiskSleepStatus;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqSetLogLevel;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqSetSamba;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqSetSpaceThreashold;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqSmartProgress;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqStartDiskSmart;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqStopDidkSmart;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqStopHttpProxyServer;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqStopVideoDownload;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqUninitProxyServer;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqUpdateKey;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqUpdateUrl;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqUpdateVideoInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqUsbExport;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqUsbImport;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.request.ReqVideoFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Instances differ only in their tag, their Random and the Handler they register; the service
 * reference and the Handler registry are static, so all instances share them.
 */
public class HttpProxyManager
{
    /**
     * Static and reassigned by every constructor from IHttpProxyImpl.getInstance(), so it stays
     * null until the first HttpProxyManager is built; instance methods can only run on a
     * constructed manager, so by then this has been assigned at least once.
     */
    private static IHttpProxyImpl iHttpProxyImpl;
    /**
     * One Handler per tag, shared by all instances: building a second manager with a tag already
     * present replaces the earlier Handler, and destory on either manager removes whatever Handler
     * the tag holds at that moment. HashMap also accepts a null Handler, which both send methods
     * skip.
     */
    private static Map<String, Handler> handlerMap = new HashMap<>();
    /**
     * Per-instance source of the 0..998 offset that getSeq and getPhotoSourceList add to the
     * current time.
     */
    private Random random;
    /**
     * Key of this instance's entry in handlerMap, and the suffix after the comma in every seq
     * built by getSeq.
     */
    private String handlerTag;
    /**
     * Fixed seq used by queryPhotoByUploadTime in place of getSeq; it has no comma-and-tag suffix,
     * so it does not carry this instance's tag.
     */
    public static String UPLOAD_SEQ = "UPLOAD_SEQ_BY_ALEXSMITH";
    
    public HttpProxyManager(String tag, Handler handler)
    {
        // Registration happens during construction, so the Handler is already in the shared map
        // before any request can be sent from this instance; a null handler is stored as given.
        handlerTag = tag;
        handlerMap.put(handlerTag, handler);
        random = new Random();
        // Overwrites the static reference that every instance shares, each time any manager is
        // built.
        iHttpProxyImpl = IHttpProxyImpl.getInstance();
    }
    
    public void destory()
    {
        // Only the map entry is removed; iHttpProxyImpl stays set, so requests can still be sent
        // from this instance, but sendMessageByTag with this tag then finds no Handler and drops
        // the message.
        handlerMap.remove(handlerTag);
    }
    
    private String getSeq()
    {
        // Addition runs before concatenation: currentTimeMillis() plus nextInt(999), which is
        // 0..998, is summed as a long, then a comma and the tag are appended; e.g. 1000 ms plus 42
        // with tag "video" gives "1042,video". The number is not unique by construction: 1000+42
        // and 1001+41 both give 1042.
        return String.valueOf(System.currentTimeMillis() + random.nextInt(999)+","+handlerTag);
    }
    
    public static void sendAllMessage(Message msg){
        // Walks all registered Handlers and gives each its own copy from Message.obtain(msg),
        // because an Android Message can be queued on only one Handler at a time; the msg passed
        // in is never sent itself, so it stays with the caller.
        Iterator<Handler>iterator = handlerMap.values().iterator();
        while (iterator.hasNext()) {
            Handler handler = iterator.next();
            Message copyMsg = Message.obtain(msg);
            // Null values in handlerMap are skipped; the copy obtained for them above is simply
            // not sent.
            if (null!=handler) {
                handler.sendMessage(copyMsg);
            }
        }
    }
    
    public static void sendMessageByTag(String tag,Message msg){
        // A null or empty tag, an unknown tag or a tag mapped to null sends nothing and reports no
        // error; otherwise exactly one copy of msg goes to that Handler.
        if (!TextUtils.isEmpty(tag)) {
            Handler handler = handlerMap.get(tag);
            if (null!=handler) {
                handler.sendMessage(Message.obtain(msg));
            }
        }
    }
    public void queryPhotoByUploadTime(String uploadTime){
        // Queries photos by upload time without paging: pageno "-1" with an empty numperpage
        // matches the no-paging case documented on getPhotoInfoList, month is left empty, and the
        // seq is the fixed UPLOAD_SEQ rather than getSeq, so it carries no tag.
        ReqPhotoQuery reqPhotoQuery = new ReqPhotoQuery();
        reqPhotoQuery.setUploadtime(uploadTime);
        reqPhotoQuery.setSeq(UPLOAD_SEQ);
        reqPhotoQuery.setSorttype("-1");
        reqPhotoQuery.setOrdertype("-1");
        reqPhotoQuery.setMonth("");
        reqPhotoQuery.setSrcfrom("3");
        reqPhotoQuery.setPageno("-1");
        reqPhotoQuery.setNumperpage("");
        iHttpProxyImpl.getPhotoInfoList(reqPhotoQuery.getJsonString());
    }
    public void getFolderList(String foldername)
    {
        // The command name is fixed; only the folder name and the tag-bearing seq change between
        // calls.
        ReqFolderList reqFolderList = new ReqFolderList();
        reqFolderList.setCmd("queryfolder");
        reqFolderList.setFoldername(foldername);
        reqFolderList.setSeq(getSeq());
        iHttpProxyImpl.getFolderList(reqFolderList.getJsonString());
    }
    
    /**
     * 根据月份查询照片详细信息或者相册信息 1.type为0,返回照片信息
     * 2.type为1,返回相册信息
     */
    public void getPhotoMonthList(int type, int ordertype, int pageno, int numperpage)
    {
        // Every numeric argument travels as a decimal string, e.g. type 1, ordertype 0, pageno 2,
        // numperpage 30 become "1", "0", "2", "30"; no range is checked here, so negative or zero
        // values are sent unchanged.
        ReqPhotoMonth reqPhotoMonth = new ReqPhotoMonth();
        reqPhotoMonth.setType(String.valueOf(type));
        reqPhotoMonth.setOrdertype(String.valueOf(ordertype));
        reqPhotoMonth.setPageno(String.valueOf(pageno));
        reqPhotoMonth.setNumperpage(String.valueOf(numperpage));
        reqPhotoMonth.setSeq(getSeq());
        iHttpProxyImpl.getPhotoMonthList(reqPhotoMonth.getJsonString());
    }
    
    /**
     * 查询媒体信息
     */
    public void getMeidaInfo()
    {
        // Carries only a seq; getDeviceId, getDeviceInfo, getDiskInfo, getSambaStatus and the
        // other parameterless queries below follow the same build, stamp, serialise and forward
        // steps.
        ReqMediaInfo reqMediaInfo = new ReqMediaInfo();
        reqMediaInfo.setSeq(getSeq());
        iHttpProxyImpl.getMeidaInfo(reqMediaInfo.getJsonString());
    }
    
    /**
     * 根据条件查询视频文件
     * 
     * @param serialtype 0-匹配单集类型 1-匹配连续剧（不含单集）类型
     * @param serialname 连续剧（不含单集）名称
     * @param pageno 查询页码
     * @param numperpage 每页包含记录数
     * @param sorttype 用于分页排序 查询结果个数大于每页包含记录数时，以sorttype排序的值作为下一页查询的条件 0 排序条件为文件名 1 按照播放次数排序 2按照创建时间排序
     * @param ordertype 排序方式 用于分页排序 0 顺序排列 1 按照播放次数排序 2按照创建时间排序
     */
    public void getVideoFile(String serialtype, String serialname, int pageno, int numperpage, int sorttype, int ordertype)
    {
        // serialtype and serialname pass through as given, while the four int parameters are
        // turned into decimal strings; each value goes to its own field, so the order of the
        // setter calls has no effect on the JSON content.
        ReqVideoFile reqVideoFile = new ReqVideoFile();
        reqVideoFile.setSerialname(serialname);
        reqVideoFile.setSerialtype(serialtype);
        reqVideoFile.setPageno(String.valueOf(pageno));
        reqVideoFile.setNumperpage(String.valueOf(numperpage));
        reqVideoFile.setOrdertype(String.valueOf(ordertype));
        reqVideoFile.setSorttype(String.valueOf(sorttype));
        reqVideoFile.setSeq(getSeq());
        iHttpProxyImpl.getVideoFile(reqVideoFile.getJsonString());
    }
    
    /**
     * 查询设备唯一标识
     */
    public void getDeviceId()
    {
        ReqDeviceId reqDeviceId = new ReqDeviceId();
        reqDeviceId.setSeq(getSeq());
        iHttpProxyImpl.getDeviceId(reqDeviceId.getJsonString());
    }
    
    /**
     * 查询设备信息
     */
    public void getDeviceInfo()
    {
        ReqDeviceInfo reqDeviceInfo = new ReqDeviceInfo();
        reqDeviceInfo.setSeq(getSeq());
        iHttpProxyImpl.getDeviceInfo(reqDeviceInfo.getJsonString());
    }
    
    /**
     * 添加书签
     * 
     * @param fileid 文件fileid
     * @param bookmarklist 书签列表
     */
    public void addBookmark(String fileid, String bookmarklist)
    {
        // bookmarklist is one String placed as-is in the bookmark field; any list structure inside
        // it has to be built by the caller.
        ReqAddBookmark reqAddBookmark = new ReqAddBookmark();
        reqAddBookmark.setFileid(fileid);
        reqAddBookmark.setSeq(getSeq());
        reqAddBookmark.setBookmark(bookmarklist);
        iHttpProxyImpl.addBookmark(reqAddBookmark.getJsonString());
    }
    
    /**
     * 删除书签
     * 
     * @param fileid 视频fileid
     */
    public void deleteBookmark(String fileid)
    {
        ReqDeleteBookmark reqDeleteBookmark = new ReqDeleteBookmark();
        reqDeleteBookmark.setFileid(fileid);
        reqDeleteBookmark.setSeq(getSeq());
        iHttpProxyImpl.deleteBookmark(reqDeleteBookmark.getJsonString());
    }
    
    /**
     * 删除视频文件
     * 
     * @param fileidlist 文件Id的列表
     */
    public void deleteVideoFile(List<String> fileidlist)
    {
        // totalnum is derived from the list, e.g. three ids give "3" and an empty list gives "0";
        // duplicate ids are counted, and a null list throws NullPointerException before anything
        // is sent.
        ReqDeleteVideoFile reqDeleteVideoFile = new ReqDeleteVideoFile();
        reqDeleteVideoFile.setFileidlist(fileidlist);
        reqDeleteVideoFile.setTotalnum("" + fileidlist.size());
        reqDeleteVideoFile.setSeq(getSeq());
        iHttpProxyImpl.deleteVideoFile(reqDeleteVideoFile.getJsonString());
    }
    
    /**
     * 查询音乐列表
     * 
     * @param numperpage 每页返回个数
     * @param sorttype 用于分页排序 查询结果个数大于每页包含记录数时，以sorttype排序的值作为下一页查询的条件 0 排序条件为文件名 1 按照播放次数排序 2按照创建时间排序
     * @param ordertype 排序方式 用于分页排序，0 顺序排列 1 按照播放次数排序 2按照创建时间排序
     * @param pageno 查询页码
     */
    public void getMusic(int numperpage, int sorttype, int ordertype, int pageno)
    {
        // Same paging fields as getVideoFile without the serial filter; the int arguments become
        // decimal strings.
        ReqMusic reqMusic = new ReqMusic();
        reqMusic.setNumperpage(String.valueOf(numperpage));
        reqMusic.setPageno(String.valueOf(pageno));
        reqMusic.setOrdertype(String.valueOf(ordertype));
        reqMusic.setSorttype(String.valueOf(sorttype));
        reqMusic.setSeq(getSeq());
        iHttpProxyImpl.getMusic(reqMusic.getJsonString());
    }
    
    /**
     * 删除音乐文件
     */
    public void deleteMusic(List<String> fileidlist)
    {
        // As in deleteVideoFile, totalnum comes from fileidlist.size(), so a null list throws
        // before the request reaches the service.
        ReqDeleteMusicFile reqDeleteMusicFile = new ReqDeleteMusicFile();
        reqDeleteMusicFile.setFileidlist(fileidlist);
        reqDeleteMusicFile.setTotalnum("" + fileidlist.size());
        reqDeleteMusicFile.setSeq(getSeq());
        iHttpProxyImpl.deleteMusic(reqDeleteMusicFile.getJsonString());
    }
    
    /**
     * 查询磁盘信息
     */
    public void getDiskInfo()
    {
        ReqDiskInfo reqDiskInfo = new ReqDiskInfo();
        reqDiskInfo.setSeq(getSeq());
        iHttpProxyImpl.getDiskInfo(reqDiskInfo.getJsonString());
    }
    
    /**
     * 查询磁盘休眠状态
     * 
     * @param devicepath 设备路径
     */
    public void getDiskSleep(String devicepath)
    {
        // devicepath is handed to the bean as given, with no null or empty check here.
        ReqDiskSleepStatus reqDiskSleepStatus = new ReqDiskSleepStatus();
        reqDiskSleepStatus.setSeq(getSeq());
        reqDiskSleepStatus.setDevicepath(devicepath);
        iHttpProxyImpl.getDiskSleep(reqDiskSleepStatus.getJsonString());
    }
    
    /**
     * 设置磁盘休眠状态
     * 
     * @param devicepath 设备路径
     * @param timeout 休眠时间
     * @param type 是否唤醒
     */
    public void setDiskSleep(String devicepath, long timeout, int type)
    {
        // timeout is a long and type an int; both become decimal strings, e.g. timeout 600 and
        // type 1 give "600" and "1".
        ReqSetDiskSleepStatus reqSetDiskSleepStatus = new ReqSetDiskSleepStatus();
        reqSetDiskSleepStatus.setSeq(getSeq());
        reqSetDiskSleepStatus.setDevicepath(devicepath);
        reqSetDiskSleepStatus.setTimeout(String.valueOf(timeout));
        reqSetDiskSleepStatus.setType(String.valueOf(type));
        iHttpProxyImpl.setDiskSleep(reqSetDiskSleepStatus.getJsonString());
    }
    
    /**
     * 打开关闭Samba
     * 
     * @param type 0 不使能 1 使能
     */
    public void setSamba(int type)
    {
        // Only 0 and 1 are documented for type; any other int is sent unchanged as its decimal
        // string.
        ReqSetSamba reqSetSamba = new ReqSetSamba();
        reqSetSamba.setSeq(getSeq());
        reqSetSamba.setType(String.valueOf(type));
        iHttpProxyImpl.setSamba(reqSetSamba.getJsonString());
    }
    
    /**
     * 查询Samba状态
     */
    public void getSambaStatus()
    {
        ReqGetSambaStatus reqGetSambaStatus = new ReqGetSambaStatus();
        reqGetSambaStatus.setSeq(getSeq());
        iHttpProxyImpl.getSambaStatus(reqGetSambaStatus.getJsonString());
    }
    
    /**
     * 设置Stb2的上层目录
     */
    public void setStb2BackFolder(String s)
    {
    }
    
    /**
     * 优盘格式化
     * 
     * @param diskpath 磁盘路径
     * @param mode 格式化模式
     * @param partindex 分区索引
     * @param force 是否强制格式化
     */
    public void getTaskStatistics(String diskpath, int mode, int partindex, int force)
    {
        // Builds a disk-format request and sends it through startDiskFormat; mode, partindex and
        // force are int values turned into decimal strings, and diskpath is passed as given.
        ReqDiskFormat reqDiskFormat = new ReqDiskFormat();
        reqDiskFormat.setSeq(getSeq());
        reqDiskFormat.setDiskpath(diskpath);
        reqDiskFormat.setMode(String.valueOf(mode));
        reqDiskFormat.setPartindex(String.valueOf(partindex));
        reqDiskFormat.setForce(String.valueOf(force));
        iHttpProxyImpl.startDiskFormat(reqDiskFormat.getJsonString());
    }
    
    /**
     * 获取格式化进度
     */
    public void getFormatProgress(String diskpath)
    {
        ReqDiskFormatProgress reqDiskFormatProgress = new ReqDiskFormatProgress();
        reqDiskFormatProgress.setSeq(getSeq());
        reqDiskFormatProgress.setDiskpath(diskpath);
        iHttpProxyImpl.getFormatProgress(reqDiskFormatProgress.getJsonString());
    }
    
    /**
     * 查询相册信息
     */
    public void getPhotoSourceList()
    {
        ReqPhotoSource reqPhotoSource = new ReqPhotoSource();
        // Builds the same seq text as getSeq inline (time plus a 0..998 offset, a comma, then the
        // tag) and sends the request through the service's getFolderList, the same entry point the
        // getFolderList method above uses.
        reqPhotoSource.setSeq(System.currentTimeMillis() + random.nextInt(999)+","+handlerTag);
        iHttpProxyImpl.getFolderList(reqPhotoSource.getJsonString());
    }
    
    /**
     * 删除照片文件
     * 
     * @param fileidlist 文件Id的列表
     */
    public void detelePhotoFile(List<String> fileidlist)
    {
        ReqPhotoDelete reqPhotoDelete = new ReqPhotoDelete();
        reqPhotoDelete.setFileidlist(fileidlist);
        // totalnum is the list size, as in the other delete methods, so a null list throws before
        // anything is sent.
        reqPhotoDelete.setTotalnum("" + fileidlist.size());
        reqPhotoDelete.setSeq(getSeq());
        iHttpProxyImpl.deletePhotoFile(reqPhotoDelete.getJsonString());
    }
    
    /**
     * 根据月份查询照片详细信息
     * pageno 为 -1 时不分页，numperpage 传空
     */
    public void
            getPhotoInfoList(int sorttype, int ordertype, String srcfrom, String month, String monthtype, int pageno, int numperpage)
    {
        // sorttype and ordertype become decimal strings, while srcfrom, month and monthtype are
        // Strings placed in the bean as given.
        ReqPhotoQuery reqPhotoQuery = new ReqPhotoQuery();
        reqPhotoQuery.setSorttype(String.valueOf(sorttype));
        reqPhotoQuery.setOrdertype(String.valueOf(ordertype));
        reqPhotoQuery.setMonth(month);
        reqPhotoQuery.setSrcfrom(srcfrom);
        reqPhotoQuery.setMonthtype(monthtype);
        reqPhotoQuery.setPageno(String.valueOf(pageno));
        // pageno -1 means no paging, and numperpage is then forced to "" whatever was passed: e.g.
        // (-1, 20) sends pageno "-1" and numperpage "", while (1, 20) sends "1" and "20".
        if (-1 == pageno)
        {
            reqPhotoQuery.setNumperpage("");
        }
        else
        {
            reqPhotoQuery.setNumperpage(String.valueOf(numperpage));
        }
        reqPhotoQuery.setSeq(getSeq());
        iHttpProxyImpl.getPhotoInfoList(reqPhotoQuery.getJsonString());
    }
    
    /**
     * 查询某月的索引
     * 
     * @param browsetype 浏览类型
     * @param month 月份
     * @param ordertype 排列规则
     */
    public void getPhotoMonthIndex(int browsetype, String month, int ordertype)
    {
        // browsetype and ordertype become decimal strings; month is sent as given, with its format
        // unchecked here.
        ReqPhotoMonthIndex reqPhotoMonthIndex = new ReqPhotoMonthIndex();
        reqPhotoMonthIndex.setMonth(month);
        reqPhotoMonthIndex.setOrdertype(String.valueOf(ordertype));
        reqPhotoMonthIndex.setBrowsetype(String.valueOf(browsetype));
        reqPhotoMonthIndex.setSeq(getSeq());
        iHttpProxyImpl.getPhotoMonthIndex(reqPhotoMonthIndex.getJsonString());
    }
    
    /**
     * 获取所有设备名称列表
     */
    public void getDeviceNameList()
    {
        ReqGetDiviceNameList reqGetDiviceNameList = new ReqGetDiviceNameList();
        reqGetDiviceNameList.setSeq(getSeq());
        iHttpProxyImpl.getDeviceNameList(reqGetDiviceNameList.getJsonString());
    }
    
    /**
     * 获取设备名称
     */
    public void getDeviceName()
    {
        ReqGetDeviceName reqGetDeviceName = new ReqGetDeviceName();
        reqGetDeviceName.setSeq(getSeq());
        iHttpProxyImpl.getDeviceName(reqGetDeviceName.getJsonString());
    }
    
    /**
     * 设置设备名称
     */
    public void setDeviceName(String newname)
    {
        ReqSetDeviceName reqSetDeviceName = new ReqSetDeviceName();
        // newname is sent as given; no length or character check happens on this side.
        reqSetDeviceName.setSeq(getSeq());
        reqSetDeviceName.setNewname(newname);
        iHttpProxyImpl.setDeviceName(reqSetDeviceName.getJsonString());
    }
    
    /**
     * 磁盘检测开始
     */
    public void startDiskSmart(String diskpath, int online)
    {
        // online is an int turned into a decimal string alongside the diskpath.
        ReqStartDiskSmart reqStartDiskSmart = new ReqStartDiskSmart();
        reqStartDiskSmart.setSeq(getSeq());
        reqStartDiskSmart.setDiskpath(diskpath);
        reqStartDiskSmart.setOnline(String.valueOf(online));
        iHttpProxyImpl.startDiskSmart(reqStartDiskSmart.getJsonString());
    }
    
    /**
     * 磁盘检测停止
     */
    public void stopDiskSmart()
    {
        // Unlike startDiskSmart, no disk path is set; only the seq is sent.
        ReqStopDidkSmart reqStopStopDidkSmart = new ReqStopDidkSmart();
        reqStopStopDidkSmart.setSeq(getSeq());
        iHttpProxyImpl.stopDiskSmart(reqStopStopDidkSmart.getJsonString());
    }
    
    /**
     * 获取磁盘检测信息
     */
    public void getSmartInfo(String diskpath)
    {
        ReqGetSmartInfo reqGetSmartInfo = new ReqGetSmartInfo();
        reqGetSmartInfo.setSeq(getSeq());
        reqGetSmartInfo.setDiskpath(diskpath);
        iHttpProxyImpl.getSmartInfo(reqGetSmartInfo.getJsonString());
    }
    
    /**
     * 手机导入到USB
     */
    public void importUsb(List<String> srcpathname, int totalcount)
    {
        // totalcount comes from the caller rather than from srcpathname.size(), so keeping it
        // equal to the list length is up to the caller.
        ReqUsbImport reqUsbImport = new ReqUsbImport();
        reqUsbImport.setSeq(getSeq());
        reqUsbImport.setSrcpathname(srcpathname);
        reqUsbImport.setTotalcount(String.valueOf(totalcount));
        iHttpProxyImpl.importUsb(reqUsbImport.getJsonString());
    }
    
    /**
     * USB导出到手机
     */
    public void exportUsb(List<String> filesourceid, String dstpath, int totalcount)
    {
        // As with importUsb, totalcount is caller-supplied and not checked against
        // filesourceid.size(); dstpath goes into the dstpathname field.
        ReqUsbExport reqUsbExport = new ReqUsbExport();
        reqUsbExport.setSeq(getSeq());
        reqUsbExport.setDstpathname(dstpath);
        reqUsbExport.setFilesourceid(filesourceid);
        reqUsbExport.setTotalcount(String.valueOf(totalcount));
        iHttpProxyImpl.exportUsb(reqUsbExport.getJsonString());
    }
    
    /**
     * 获取磁盘检测进度
     */
    public void getSmartProgress(String diskpath)
    {
        ReqSmartProgress reqSmartProgress = new ReqSmartProgress();
        reqSmartProgress.setSeq(getSeq());
        reqSmartProgress.setDiskpath(diskpath);
        iHttpProxyImpl.getSmartProgress(reqSmartProgress.getJsonString());
    }
    
    /**
     * 获取存储内部路径
     */
    public void getHc100StoragePath(int type)
    {
        // type becomes a decimal string; no other field besides the seq is set.
        ReqHc100StoragePath reqHc100StoragePath = new ReqHc100StoragePath();
        reqHc100StoragePath.setSeq(getSeq());
        reqHc100StoragePath.setType(String.valueOf(type));
        iHttpProxyImpl.getHc100StoragePath(reqHc100StoragePath.getJsonString());
    }
    
    /**
     * 设置/取消照片喜爱
     */
    public void setPhotoFavorite(boolean isadd, List<String> fileidlist)
    {
        // isadd picks the op: true sends "add" and false sends "del"; totalnum is the list size,
        // so a null list throws before anything is sent.
        ReqPhotoFavorite favorite = new ReqPhotoFavorite();
        favorite.setSeq(getSeq());
        favorite.setFileidlist(fileidlist);
        favorite.setTotalnum("" + fileidlist.size());
        if (isadd)
        {
            favorite.setOp("add");
        }
        else
        {
            favorite.setOp("del");
        }
        iHttpProxyImpl.setPhotoFavorite(favorite.getJsonString());
    }
    
    /**
     * 视频缓存
     */
    public void downloadVideo(String type, String url, String videoid, String videoheadid, String jsoninfo,
            String expiredTime)
    {
        // All six arguments are Strings placed in their fields as given; jsoninfo goes into
        // videoinfo and expiredTime into expiredtime without parsing or validation on this side.
        ReqDownloadVideo reqDownloadVideo = new ReqDownloadVideo();
        reqDownloadVideo.setSeq(getSeq());
        reqDownloadVideo.setType(type);
        reqDownloadVideo.setDownloadurl(url);
        reqDownloadVideo.setVideoid(videoid);
        reqDownloadVideo.setVideoheadid(videoheadid);
        reqDownloadVideo.setVideoinfo(jsoninfo);
        reqDownloadVideo.setExpiredtime(expiredTime);
        iHttpProxyImpl.downloadVideo(reqDownloadVideo.getJsonString());
    }
    
    /**
     * 更新下载地址
     */
    public void updateUrl(String url, String videoid, String flag)
    {
        // flag is stored in the videoheadid field, the same field downloadVideo fills from its
        // videoheadid argument.
        ReqUpdateUrl reqUpdateUrl = new ReqUpdateUrl();
        reqUpdateUrl.setDownloadurl(url);
        reqUpdateUrl.setVideoid(videoid);
        reqUpdateUrl.setVideoheadid(flag);
        reqUpdateUrl.setSeq(getSeq());
        iHttpProxyImpl.updateUrl(reqUpdateUrl.getJsonString());
    }
    
    /**
     * 删除视频/图片文件
     */
    public void deleteFile(String videoid, String flag)
    {
        // Same pairing as updateUrl: videoid plus flag placed in videoheadid.
        ReqDeleteFile filePath = new ReqDeleteFile();
        filePath.setVideoid(videoid);
        filePath.setVideoheadid(flag);
        filePath.setSeq(getSeq());
        iHttpProxyImpl.deleteFile(filePath.getJsonString());
    }
    
    /**
     * 上报所有任务下载信息
     */
    public void reportAllDownloadInfo(String type, String flag)
    {
        // flag again fills videoheadid, and type is passed through as given.
        ReqReportAllDownloadInfo reqReportAllDownloadInfo = new ReqReportAllDownloadInfo();
        reqReportAllDownloadInfo.setType(type);
        reqReportAllDownloadInfo.setVideoheadid(flag);
        reqReportAllDownloadInfo.setSeq(getSeq());
        iHttpProxyImpl.reportAllDownloadInfo(reqReportAllDownloadInfo.getJsonString());
    }
    
    /**
     * 更新视频信息
     */
    public void updateVideoInfo(String videoid, String jsoninfo)
    {
        // jsoninfo goes into videoinfo as one String, as in downloadVideo.
        ReqUpdateVideoInfo reqUpdateVideoInfo = new ReqUpdateVideoInfo();
        reqUpdateVideoInfo.setVideoid(videoid);
        reqUpdateVideoInfo.setVideoinfo(jsoninfo);
        reqUpdateVideoInfo.setSeq(getSeq());
        iHttpProxyImpl.updateVideoInfo(reqUpdateVideoInfo.getJsonString());
    }
    
    /**
     * 清除过期文件
     */
    public void clearExpiredData(String curtime)
    {
        // curtime is sent as a String in the currenttime field; its format is not checked here.
        ReqClearExpiredData reqClearExpiredData = new ReqClearExpiredData();
        reqClearExpiredData.setCurrenttime(curtime);
        reqClearExpiredData.setSeq(getSeq());
        iHttpProxyImpl.clearExpiredData(reqClearExpiredData.getJsonString());
    }
    
    /**
     * 停止视频下载
     */
    public void stopVideoDownload(String videoid)
    {
        ReqStopVideoDownload reqStopVideoDownload = new ReqStopVideoDownload();
        reqStopVideoDownload.setVideoid(videoid);
        reqStopVideoDownload.setSeq(getSeq());
        iHttpProxyImpl.stopVideoDownload(reqStopVideoDownload.getJsonString());
    }
    
    /**
     * 设置缓存目录
     */
    public void setAllStorePath(List<String> storepath, String num)
    {
        // num is caller-supplied rather than derived from storepath.size() as in the delete
        // methods, so the two values are sent as given even if they differ.
        ReqSetAllStorePath reqSetAllStorePath = new ReqSetAllStorePath();
        reqSetAllStorePath.setStorepath(storepath);
        reqSetAllStorePath.setTotalnum(num);
        reqSetAllStorePath.setSeq(getSeq());
        iHttpProxyImpl.setAllStorePath(reqSetAllStorePath.getJsonString());
    }
    
    /**
     * 更改存储路径
     */
    public void changeVideoStorePath(String json)
    {
        // The whole json argument goes into the storepath field as one String.
        ReqChangeVideoStorePath reqChangeVideoStorePath = new ReqChangeVideoStorePath();
        reqChangeVideoStorePath.setStorepath(json);
        reqChangeVideoStorePath.setSeq(getSeq());
        iHttpProxyImpl.changeVideoStorePath(reqChangeVideoStorePath.getJsonString());
    }
    
    /**
     * 查询视频信息
     */
    public void queryVideoInfo(String videoid)
    {
        ReqQueryVideoInfo reqQueryVideoInfo = new ReqQueryVideoInfo();
        reqQueryVideoInfo.setVideoid(videoid);
        reqQueryVideoInfo.setSeq(getSeq());
        iHttpProxyImpl.queryVideoInfo(reqQueryVideoInfo.getJsonString());
    }
    
    /**
     * 查询视频有效期
     */
    public void queryVideoExpiration(String videoid)
    {
        ReqQueryVideoExpiration reqQueryVideoExpiration = new ReqQueryVideoExpiration();
        reqQueryVideoExpiration.setVideoid(videoid);
        reqQueryVideoExpiration.setSeq(getSeq());
        iHttpProxyImpl.queryVideoExpiration(reqQueryVideoExpiration.getJsonString());
    }
    
    /**
     * 获取设备总空间
     */
    public void getTotalSpace(String videopath)
    {
        // getTotalSpace, getFreeSpace and getAvailableSpace build the same shape of request,
        // videopath plus seq, and differ only in bean type and service method.
        ReqGetTotalSpace reqGetTotalSpace = new ReqGetTotalSpace();
        reqGetTotalSpace.setVideopath(videopath);
        reqGetTotalSpace.setSeq(getSeq());
        iHttpProxyImpl.getTotalSpace(reqGetTotalSpace.getJsonString());
    }
    
    /**
     * 查询当前可用存储空间
     */
    public void getFreeSpace(String videopath)
    {
        ReqGetFreeSpace reqGetFreeSpace = new ReqGetFreeSpace();
        reqGetFreeSpace.setVideopath(videopath);
        reqGetFreeSpace.setSeq(getSeq());
        iHttpProxyImpl.getFreeSpace(reqGetFreeSpace.getJsonString());
    }
    
    /**
     * 获取真实可用空间
     */
    public void getAvailableSpace(String videopath)
    {
        ReqGetAvailableSpace reqGetAvailableSpace = new ReqGetAvailableSpace();
        reqGetAvailableSpace.setVideopath(videopath);
        reqGetAvailableSpace.setSeq(getSeq());
        iHttpProxyImpl.getAvailableSpace(reqGetAvailableSpace.getJsonString());
    }
    
    /**
     * 查询缓存状态
     */
    public void queryProxyState()
    {
        ReqQueryProxyState reqQueryProxyState = new ReqQueryProxyState();
        reqQueryProxyState.setSeq(getSeq());
        iHttpProxyImpl.queryProxyState(reqQueryProxyState.getJsonString());
    }
    
    /**
     * 设置缓存日志等级
     */
    public void setLogLevel(String loglevel)
    {
        // loglevel is sent as the given String; no accepted set of levels is enforced on this
        // side.
        ReqSetLogLevel reqSetLogLevel = new ReqSetLogLevel();
        reqSetLogLevel.setSeq(getSeq());
        reqSetLogLevel.setLoglevel(loglevel);
        iHttpProxyImpl.setLogLevel(reqSetLogLevel.getJsonString());
    }
    
    /**
     * 设置缓存空间阀值
     */
    public void setSpaceThreashold(String spacesize)
    {
        // spacesize is sent as a String; no unit or range is applied here.
        ReqSetSpaceThreashold reqSetSpaceThreashold = new ReqSetSpaceThreashold();
        reqSetSpaceThreashold.setSeq(getSeq());
        reqSetSpaceThreashold.setSpacesize(spacesize);
        iHttpProxyImpl.setSpaceThreashold(reqSetSpaceThreashold.getJsonString());
    }
    
    /**
     * 停止缓存服务
     */
    public void stopHttpProxyServer()
    {
        // stopHttpProxyServer, uninitProxyServer and restartHttpServer each send only a seq; this
        // class enforces no order between them.
        ReqStopHttpProxyServer reqStopHttpProxyServer = new ReqStopHttpProxyServer();
        reqStopHttpProxyServer.setSeq(getSeq());
        iHttpProxyImpl.stopHttpProxyServer(reqStopHttpProxyServer.getJsonString());
    }
    
    /**
     * 反初始化缓存服务
     */
    public void uninitProxyServer()
    {
        ReqUninitProxyServer reqUninitProxyServer = new ReqUninitProxyServer();
        reqUninitProxyServer.setSeq(getSeq());
        iHttpProxyImpl.uninitProxyServer(reqUninitProxyServer.getJsonString());
    }
    
    /**
     * 重启缓存服务
     */
    public void restartHttpServer()
    {
        ReqRestartHttpServer reqRestartHttpServer = new ReqRestartHttpServer();
        reqRestartHttpServer.setSeq(getSeq());
        iHttpProxyImpl.restartHttpServer(reqRestartHttpServer.getJsonString());
    }
    
    /**
     * 更新key信息
     */
    public void updateKey(String videoid)
    {
        // Only the videoid and the seq are sent.
        ReqUpdateKey reqUpdateKey = new ReqUpdateKey();
        reqUpdateKey.setVideoid(videoid);
        reqUpdateKey.setSeq(getSeq());
        iHttpProxyImpl.updateKey(reqUpdateKey.getJsonString());
    }
    
    /**
     * 初始化drm库
     */
    public void initDrm()
    {
        ReqInitDrm reqInitDrm = new ReqInitDrm();
        reqInitDrm.setSeq(getSeq());
        iHttpProxyImpl.initDrm(reqInitDrm.getJsonString());
    }

    /**
     * addr: login address
     * loginType:login type
     */
    public int LoginByAddr(String addr,int loginType)
    {
        // The only method here that returns a value: it passes addr and loginType straight to the
        // service and returns its int result, building no request bean and no seq.
        return iHttpProxyImpl.loginByAddr(addr,loginType);
    }
    
    /**
     * 设置当前网络状态
     */
    public void setCurNetStatus(String netstatus)
    {
        // Unlike the other request beans built in this class, this one gets no seq, so the request
        // carries no handler tag.
        ReqSetCurNetStatus curStatus = new ReqSetCurNetStatus();
        curStatus.setNetstatus(netstatus);
        iHttpProxyImpl.setCurNetStatus(curStatus.getJsonString());
    }

}
