/*
 * Serves local HTTP requests whose body is a JSON command. handleRequest reads the cmd field,
 * starts the matching operation through BackupManager or a share, and then blocks until
 * ResultHandler sets the volatile response field or 20 seconds pass. The album and face fields are
 * filled by ResultHandler from earlier answers and read by later commands, so a query must come
 * before commands that act on a photo or face. Replies are a JSON object with returncode "0" or
 * "-1", or null when nothing arrives.
 */
package com.talletia.xinghomecloud.xhcc.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.server.http.core.BaseHandler;
import com.talletia.xinghomecloud.xhcc.server.http.core.HttpRequest2;
import com.talletia.xinghomecloud.xhcc.server.http.core.response.HttpResponse2;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Face;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRequestHandler extends BaseHandler {

    /**
     * Set from the first photo of a message 31. It is read by the share, send, detail, download
     * and delete commands, which need an earlier query to have set it.
     */
    Photo album;
    /**
     * faceOne and faceTwo come from a message 58. faceOne drives the face detail and ignore
     * commands, and both feed the combine.
     */
    Face faceOne;
    Face faceTwo;
    /**
     * Volatile so the polling request thread sees the value ResultHandler writes on its own
     * thread; null means no answer yet.
     */
    volatile HttpResponse2 response;

    private UMShareListener shareListener = new ShareResultListener(this);
    /**
     * Created while this object is built, so its messages run on the Looper of the constructing
     * thread.
     */
    ResultHandler handler = new ResultHandler(this);

    private BackupManager httpServer;
    private CloudCacheDatabase databaseProxy;

    private Context context;
    protected SharedPreferences preferences;

    public ServerRequestHandler() {
        // Hands BackupManager this object's ResultHandler. In the code here, this instance only
        // supplies nextKey values for the photo searches.
        this.httpServer = new BackupManager("HttpServerImpl", this.handler);
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        this.context = MyApplication.getInstance().getApplicationContext();
        preferences = AppUtils.getDefaultPreferences();
    }

    @Override
    public final HttpResponse2 handleRequest(HttpRequest2 request) {
        // An empty stream or a read error gives a null body, and the request is answered with null
        // at once.
        String body = readRequestBody(request);
        if(body == null){
            return null;
        }else{
            try {
                Looper.prepare();
                JSONObject bodyJson = new JSONObject(body);
                // Cleared before dispatch so the wait below cannot return the reply left by the
                // previous command.
                response = null;
                // With no cmd key, or an unknown one, the name matches no case, nothing is sent,
                // and the wait below runs its full 20 seconds.
                String cmdName = "";
                if(bodyJson.has("cmd")){
                    cmdName = bodyJson.getString("cmd");
                }

                switch (cmdName) {
                    case "bindhcdevice":
                        Hc100 hdmBox = new Hc100();
                        if(bodyJson.has("localip")){
                            hdmBox.innerIp = bodyJson.getString("localip");
                        }
                        if(bodyJson.has("hcid")){
                            hdmBox.hcId = bodyJson.getString("hcid");
                        }
                        if(bodyJson.has("port")){
                            // port and httpsport arrive as JSON strings and are parsed to int.
                            hdmBox.listenPort = Integer.parseInt(bodyJson.getString("port"));
                        }
                        if(bodyJson.has("hcname")){
                            hdmBox.name = bodyJson.getString("hcname");
                        }
                        if(bodyJson.has("httpsport")){
                            hdmBox.httpsPort = Integer.parseInt(bodyJson.getString("httpsport"));
                        }
                        if(bodyJson.has("deviceid")){
                            hdmBox.extra = bodyJson.getString("deviceid");
                        }

                        // Binding runs under this object's lock.
                        synchronized (this) {
                            SessionManager.getInstance();
                            SessionManager.bindDevice(hdmBox,AppUtils.prefixWithId("HttpServerImpl"));
                        }
                        break;
                    case "querynalbum":
                        sendInfoStatus(("2"));
                        break;
                    case "querytalbum":
                        sendInfoStatus("0");
                        break;
                    case "downalbums":
                        sendAlbumsRequest();
                        break;
                    case "sharealbums":
                        String photoName = album.photoName;
                        // The image is read from the photo folder on external storage by the
                        // album's photoName and decoded with a 1080 by 1284 target size. An
                        // IOException skips the share and leaves the request waiting out its
                        // timeout.
                        String sharedPhotoFileName = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/XingCalvaNix/photo" + "/" + photoName;
                        Bitmap photoBitmap = null;
                        try {
                            ImageLoader2.getInstance();
                            photoBitmap = ImageLoader2.decodeSampledBitmap(sharedPhotoFileName, 1080, 1284);
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                        UMImage image = new UMImage(this.context,photoBitmap);
                        // The share outcome comes back through ShareResultListener as message
                        // 10000 or 10001.
                        new ShareAction(this.context)
                                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                                .withTitle(context.getApplicationContext().getResources().getString(R.string.app_name))
                                .withTargetUrl("")
                                .withMedia(image)
                                .share();
                        break;
                    case "sendalbums":
                        // The first argument, 1 here and 2 for sendalbumvideo, is the only
                        // difference between sending a photo and sending a video.
                        BackupManager.send2Tv(1, album.photoUrl);
                        break;
                    case "detailalbums":
                        BackupManager.queryPhotoDetail(album.photoUrl);
                        break;
                    case "deletealbums":
                        deleteAlbumRequest();
                        break;
                    case "namealbumvideo":
                        sendInfoStatusWithFlag("2");
                        break;
                    case "timealbumvideo":
                        sendInfoStatusWithFlag("0");
                        break;
                    case "downloadalbumvideo":
                        sendAlbumsRequest();
                        break;
                    case "deletealbumvideo":
                        deleteAlbumRequest();
                        break;
                    case "sendalbumvideo":
                        BackupManager.send2Tv(2, album.photoUrl);
                        break;
                    case "queryalbumsclasses":
                        BackupManager.searchPhotoAssort();
                        break;
                    case "queryfaces":
                        // The sort order comes from the saved face_album_sort_type preference, or
                        // "2" when it is unset. faceingore makes the same call with "1" instead of
                        // "0" as the fourth argument.
                        BackupManager.searchFacePhoto(0, this.preferences.getString("face_album_sort_type", "2"), "", "0", AppUtils.prefixWithId("HttpServerImpl"));
                        break;
                    // The face's photos, as its detail screen asks them; the face list carries no
                    // time or name tag of its own, so the first page starts at the newest photo.
                    case "facetimedetail":
                        // This is the same call as facenamedetail except for the fifth argument,
                        // which is "0" here and "1" there.
                        BackupManager.search2dPhoto("", "", "", faceOne.getFaceAttrCodeId(), "0", "", "");
                        break;
                    case "facenamedetail":
                        BackupManager.search2dPhoto("", "", "", faceOne.getFaceAttrCodeId(), "1", "", "");
                        break;
                    case "facecombine":
                        combineFaces();
                        break;
                    case "facedelete":
                        break;
                    case "faceingore":
                        BackupManager.searchFacePhoto(0, this.preferences.getString("face_album_sort_type", "2"), "", "1", AppUtils.prefixWithId("HttpServerImpl"));
                        break;
                    case "ingorefaces":
                        // Only faceOne is passed to be ignored.
                        List<String> faceIds = new ArrayList<>();
                        faceIds.add(faceOne.getFaceAttrCodeId());
                        BackupManager.ignoreFace(faceIds);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return buildResponse(false);
            }
        }
        // The box answers on the main thread (ResultHandler); wait for it as long as a request may take.
        try {
            // At most 200 polls of 100 ms each cap the wait at about 20 seconds. An interrupt ends
            // the wait early, and whatever response holds at that point, possibly null, is
            // returned.
            for (int i = 0; response == null && i < 200; i++) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogEx.w("HttpServerImpl","response:" + response);
        return response;
    }

    private void sendInfoStatus(String infoType) {
        // Version and uuid are read for SdkConfig.hc100Primary, which must already be set. Empty
        // values become "-1".
        String photo_version = this.databaseProxy.getPhotoVersion(SdkConfig.hc100Primary.hcId);
        String photo_uuid = this.databaseProxy.getPhotoUuid(SdkConfig.hc100Primary.hcId);
        photo_version = TextUtils.isEmpty(photo_version) ? "-1" : photo_version;
        photo_uuid = TextUtils.isEmpty(photo_uuid) ? "-1" : photo_uuid;

        // Only the fourth argument, "0" here and "1" in sendInfoStatusWithFlag, separates album
        // queries from album video queries.
        BackupManager.searchPhoto(this.httpServer.nextKey(), 0, infoType, "0", photo_version, photo_uuid);
    }

    private void sendAlbumsRequest() {
        JSONArray photoIds = new JSONArray();
        JSONArray isVideo = new JSONArray();

        // An empty photoUrl sends two empty arrays. Otherwise one id is sent, paired with the flag
        // "1".
        String photoUrl = album.photoUrl;
        if(!TextUtils.isEmpty(photoUrl)){
            photoIds.put(photoUrl);
            isVideo.put("1");
        }

        BackupManager.downloadFilm(photoIds, isVideo, AppUtils.getPhotoDir());
    }

    private void deleteAlbumRequest() {
        List<String> photoPaths = new ArrayList<>();
        // Deletes only the stored album, looked up by its id.
        photoPaths.add(album.getPhotoId());
        BackupManager.deletePhoto(photoPaths);
    }

    private void sendInfoStatusWithFlag(String infoType) {
        String photo_version = this.databaseProxy.getPhotoVersion(SdkConfig.hc100Primary.hcId);
        String photo_uuid = this.databaseProxy.getPhotoUuid(SdkConfig.hc100Primary.hcId);
        photo_version = TextUtils.isEmpty(photo_version) ? "-1" : photo_version;
        photo_uuid = TextUtils.isEmpty(photo_uuid) ? "-1" : photo_uuid;

        BackupManager.searchPhoto(this.httpServer.nextKey(), 0, infoType, "1", photo_version, photo_uuid);
    }

    /**
     * Builds parallel lists of id, name and image id from faceOne and faceTwo, skipping a null
     * face. The lists therefore hold zero, one or two entries, all in the same order.
     */
    private void combineFaces() {
        List<String> faces = new ArrayList<>();
        List<Face> tmp = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> faceTypes = new ArrayList<>();
        tmp.add(faceOne);
        tmp.add(faceTwo);
        int i = 0;
        while (i < tmp.size()) {
            Face t = tmp.get(i);
            if (t != null) {
                faces.add(t.getFaceAttrCodeId());
                names.add(t.getFaceName());
                faceTypes.add(t.getFaceImageId());
            }
            i++;
        }

        BackupManager.mergeFace(faces, "", "",names,faceTypes);
    }

    /**
     * Decodes with the platform default charset and returns null when there is no stream, the
     * stream is empty, or an IOException occurs.
     */
    private static String readRequestBody(HttpRequest2 httpRequest2) {
        String body = null;
        try {
            InputStream inputStream  = httpRequest2.getInputStream();
            if(inputStream != null){
                // 只取第一行作为请求体
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                body = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return body;
    }

    /**
     * Gives {"returncode":"0"} for success and {"returncode":"-1"} for failure.
     */
    static HttpResponse2 buildResponse(boolean isSuccess){
        JSONObject responseJson = new JSONObject();
        try {
            if(isSuccess){
                responseJson.put("returncode", "0");
            }else{
                responseJson.put("returncode", "-1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return HttpResponse2.newResponse(responseJson.toString());
    }

    /**
     * Forwards share outcomes to ResultHandler as messages, so a share answer reaches the waiting
     * request the same way as any other answer.
     */
    static final class ShareResultListener implements UMShareListener {
        final ServerRequestHandler outer;

        ShareResultListener(ServerRequestHandler serverRequestHandler) {
            this.outer = serverRequestHandler;
        }

        /**
         * A cancel sends no message, so the request waits out its full 20 seconds.
         */
        @Override
        public final void onCancel(SHARE_MEDIA share_media) {
        }

        @Override
        public final void onError(SHARE_MEDIA share_media, Throwable th) {
            this.outer.handler.sendEmptyMessage(10001);
        }

        @Override
        public final void onResult(SHARE_MEDIA share_media) {
            this.outer.handler.sendEmptyMessage(10000);
        }
    }
}
