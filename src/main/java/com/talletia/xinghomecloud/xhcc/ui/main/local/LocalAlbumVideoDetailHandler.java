/*
 * Applies two kinds of background results to the local video detail screen: a UserProfile shown as
 * details, and a disk list used to make the video's absolute path readable. For the disk list it
 * looks for the disk whose mount path starts the activity's path and swaps that prefix for a
 * device name. It stores the name in the static currentVideoPath and then displays the path.
 * Messages are dropped once the activity is collected or finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.UserProfile;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.CountRegistry;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 落地相册视频详情Handler
 */
final class LocalAlbumVideoDetailHandler extends Handler {

    /**
     * 持有Activity的弱引用
     */
    private WeakReference< LocalAlbumVideoDetailActivity > activityRef;

    public LocalAlbumVideoDetailHandler( LocalAlbumVideoDetailActivity localAlbumVideoDetailActivity ) {
        this.activityRef = new WeakReference< LocalAlbumVideoDetailActivity >( localAlbumVideoDetailActivity );
    }

    /**
     * 主线程回调消息类型
     * @param msg 消息
     */
    @Override
    public final void handleMessage( Message msg ) {
        LocalAlbumVideoDetailActivity videoDetailActivity = activityRef.get();
        // isFinishing is checked as well, so results that arrive while the screen closes do not
        // touch its views.
        if ( videoDetailActivity != null && !videoDetailActivity.isFinishing() ) {
            switch ( msg.what ) {
                case 55:
                    new UserProfile();
                    
                    // obj is cast directly, so a payload of any other type throws
                    // ClassCastException here.
                    videoDetailActivity.showDetails( (UserProfile) msg.obj );
                    break;
                case 240: // 本地列表查询成功
                    @SuppressWarnings( "unchecked" )
                    List< DiskSpaceInfo > diskSpaceInfo = (List< DiskSpaceInfo >) msg.obj;
                    if ( diskSpaceInfo != null && !diskSpaceInfo.isEmpty() && !TextUtils.isEmpty( diskSpaceInfo.get( 0 ).getAppSpace() ) )
                        if ( ( diskSpaceInfo != null ) && ( !diskSpaceInfo.isEmpty() ) ) {
                            // The registry is reset on every accepted disk list, before the path
                            // is examined.
                            CountRegistry.getInstance().reset();
                            for ( int i = 0; i < diskSpaceInfo.size(); i++ ) {
                                DiskSpaceInfo diskinfo = new DiskSpaceInfo();
                                diskinfo = diskSpaceInfo.get( i );
                                // The first disk whose mount path prefixes filePath wins, and the
                                // loop stops there. Example: with mount "/mnt/sda1",
                                // "/mnt/sda1/a.mp4" becomes the device name followed by "/a.mp4".
                                // replaceFirst matches the mount path literally.
                                if ( videoDetailActivity.path.startsWith( diskinfo.getMountPath() ) && !TextUtils.isEmpty( diskinfo.getDeviceType() ) ) {
                                    // A device type other than "0" to "3" has no name here: the
                                    // path keeps its mount path.
                                    if ( diskinfo.getDeviceType().equals( "0" ) ) {

                                        // currentVideoPath is static, so the name chosen here is
                                        // shared by every instance of the activity and stays set
                                        // after this one is gone.
                                        LocalAlbumVideoDetailActivity.currentVideoPath = videoDetailActivity.getString( R.string.home_cloud );

                                    }
                                    else if ( diskinfo.getDeviceType().equals( "1" ) ) {

                                        LocalAlbumVideoDetailActivity.currentVideoPath = videoDetailActivity.getString( R.string.text_sd );

                                    } else if ( diskinfo.getDeviceType().equals( "2" ) ) {

                                        LocalAlbumVideoDetailActivity.currentVideoPath = videoDetailActivity.getString( R.string.text_usb_device );

                                    }
                                    else if ( diskinfo.getDeviceType().equals( "3" ) ) {

                                        LocalAlbumVideoDetailActivity.currentVideoPath = videoDetailActivity.getString( R.string.text_mobile_disk );

                                    }
                                    else {
                                        // This break leaves the for loop, not the switch, so
                                        // showPath below still runs with the unchanged path.
                                        break;
                                    }
                                    // 将挂载路径替换为存储设备名称
                                    videoDetailActivity.path = videoDetailActivity.path.replaceFirst( Pattern.quote( diskinfo.getMountPath() ),
                                            LocalAlbumVideoDetailActivity.currentVideoPath );
                                    // path itself is rewritten. A later disk list for the same
                                    // activity is then compared against the renamed path rather
                                    // than the mount path.
                                    break;
                                }
                            }
                                // showPath runs after the loop whether or not any disk matched,
                                // and the path goes through AppUtils.toHalfWidth first. It is
                                // skipped only when the list is null or empty, or when the first
                                // entry's app space is empty.
                                videoDetailActivity.showPath( videoDetailActivity.pathValue,
                                        AppUtils.toHalfWidth( videoDetailActivity.path ) );
                        }
                    break;
                default:
                    break;
            }
        }
    }

}
