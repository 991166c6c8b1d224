/*
 * Supplies one ViewPager page per Photo in a list shared with LocalAlbumBrowserActivity, and reads
 * the activity's fields position, firstPage, lastPosition, source and hc100. Each page is inflated
 * from view_gesture_imageview. When firstPage is set, a click toggles controls chosen by source.
 * With source 3, a long press decodes a QR code from the shown image with ZXing and parses it into
 * hc100 through parseScanResult, then opens MainActivity. The page at lastPosition is loaded fully
 * through processPhoto or processVideo, while other pages only show a cached thumbnail.
 * getItemPosition makes every data change rebuild all pages, and destroyItem unbinds the loader.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.GestureImageView.GestureImageView;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader2;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * photo page adapter
 *
 */
final class PhotoPagerAdapter extends PagerAdapter {
    /**
     * parent class
     */
    final LocalAlbumBrowserActivity browserActivity;
    /**
     * photo list
     */
    private List<Photo> photoList;

    /**
     * Constructor
     *
     * @param activity class
     * @param photoList photos
     */
    public PhotoPagerAdapter(LocalAlbumBrowserActivity activity, List photoList) {
        // The list is kept by reference, so getCount always sees the activity's current contents.
        this.browserActivity = activity;
        this.photoList = photoList;
    }


    @Override
    public final Object instantiateItem(ViewGroup paramViewGroup,
                                        final int paramInt) {
        LogEx.w(LocalAlbumBrowserActivity.TAG, "instantiateItem:" + paramInt + "mCurPosition:"
                + browserActivity.position);
        // The view is inflated without being attached; it is added to the container exactly once,
        // on either return path below.
        View localView = browserActivity.inflater.inflate(
                R.layout.view_gesture_imageview, paramViewGroup, false);
        localView.setTag(paramInt);

        // These stay null when firstPage is false, and the photo-loading block below runs only
        // when firstPage is true, so they are never dereferenced there.
        GestureImageView zoomImage = null;
        ImageView imgVideo = null;
        ProgressBar loadingProgress = null;

        if (browserActivity.firstPage) {

            loadingProgress = (ProgressBar) localView
                    .findViewById(R.id.loading_photo);
            zoomImage = (GestureImageView) localView
                    .findViewById(R.id.zoom_image_view);
            imgVideo = (ImageView) localView
                    .findViewById(R.id.local_big_img_video);
            zoomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    LogEx.w(LocalAlbumBrowserActivity.TAG,
                            "instantiateItem source:" + browserActivity.source);
                    // With source 3 a click does nothing. Sources 0 and 1 toggle the local
                    // controls, 2 the title bar, 5 the backup controls, and any other value the
                    // other controls.
                    if (browserActivity.source != 3) {
                        if (browserActivity.source == 0
                                || browserActivity.source == 1) {
                            browserActivity.toggleLocalControls();
                        } else if (2 == browserActivity.source) {
                            browserActivity.toggleTitleBar();
                        } else if (5 == browserActivity.source) {
                            LogEx.w(LocalAlbumBrowserActivity.TAG, "processClickUploadZoomImage");
                            browserActivity.toggleBackupControls();
                        } else { //其他的都走本地选择
                            browserActivity.toggleOtherControls();
                        }
                    }
                }
            });

            zoomImage.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    LogEx.w(LocalAlbumBrowserActivity.TAG, "onLongClick source:" + browserActivity.source);
                    if (browserActivity.source == 3) {
                        // The image's drawable must be a BitmapDrawable, or this cast throws. The
                        // bitmap returned by halveBitmap is the one that gets scanned.
                        Bitmap bit = ((BitmapDrawable) ((GestureImageView) arg0)
                                .getDrawable()).getBitmap();
                        Bitmap resultBit = LocalAlbumBrowserActivity
                                .halveBitmap(bit);
                        int w = resultBit.getWidth();
                        int h = resultBit.getHeight();
                        LogEx.w(LocalAlbumBrowserActivity.TAG, "onLongClick width:" + w + "height:" + h);
                        // Pixels are copied row by row with a stride of w into the packed int
                        // array that RGBLuminanceSource takes.
                        int[] pixels = new int[w * h];
                        resultBit.getPixels(pixels, 0, w, 0, 0, w, h);
                        com.google.zxing.RGBLuminanceSource lon = new com.google.zxing.RGBLuminanceSource(
                                w, h, pixels);

                        com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                                lon));
                        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();

                        com.google.zxing.Result result = null;
                        try {
                            // A not-found, checksum or format failure leaves result null, which
                            // leads to the failure toast.
                            result = reader.decode(binaryBitmap, null);
                        } catch (com.google.zxing.NotFoundException e) {
                            e.printStackTrace();
                        } catch (com.google.zxing.ChecksumException e) {
                            e.printStackTrace();
                        } catch (com.google.zxing.FormatException e) {
                            e.printStackTrace();
                        }
                        if (result == null) {
                            ToastUtil.showToast(R.string.login_image_fail);
                        } else {
                            LogEx.w(LocalAlbumBrowserActivity.TAG, "onLongClick Result:" + result.getText());

                            String scanResult = result.getText();

                            if (TextUtils.isEmpty(scanResult)) {
                                ToastUtil.showToast(R.string.toast_qr_error);
                                return true;
                            }

                            LogEx.d(LocalAlbumBrowserActivity.TAG, "QR scan result = " + scanResult);

                            // The text must contain "\r\n". The kept part starts at the line
                            // break, includes it, and ends before the first ";" after it or at the end. For
                            // example, "x\r\nip,id,80,name;tail" gives "\r\nip,id,80,name", and
                            // parseScanResult trims the leading break.
                            int index1 = scanResult.indexOf("\r\n");
                            int index2 = scanResult.indexOf(";", Math.max(index1, 0));

                            String replaceStr;
                            if (index1 == -1) {
                                ToastUtil.showToast(R.string.toast_qr_error);
                                return true;
                            } else {
                                if (index2 == -1) {
                                    replaceStr = scanResult.substring(index1);
                                } else {
                                    replaceStr = scanResult.substring(index1, index2);
                                }
                            }

                            LogEx.d(LocalAlbumBrowserActivity.TAG, "QR scan end result = " + replaceStr);

                            if (TextUtils.isEmpty(replaceStr)) {
                                ToastUtil.showToast(R.string.toast_qr_error);
                                return true;
                            }

                            // On a successful parse, MainActivity is started with hc100 under the
                            // key tvHc100, this screen finishes, and hc100 is also sent to
                            // MainActivity as message 606.
                            if (replaceStr == null || parseScanResult(replaceStr)) {
                                // 启动主界面
                                Intent startIntent = new Intent(browserActivity,
                                        MainActivity.class);
                                Bundle bundleTemp = new Bundle();
                                bundleTemp.putParcelable("tvHc100", browserActivity.hc100);
                                startIntent.putExtras(bundleTemp);
                                browserActivity.startActivity(startIntent);

                                browserActivity.finish();

                                Message message = Message.obtain();
                                message.what = 606;
                                message.obj = browserActivity.hc100;
                                AppUtils.dispatchMessage(message, new String[]{MainActivity.class.getSimpleName()});
                            }
                        }

                    }
                    // The long press is always consumed, so no click follows it in any source
                    // mode.
                    return true;
                }
            });
        }

        // A negative position or an empty list still adds the bare page, so the pager gets a view
        // for that position.
        if (paramInt < 0 || photoList.size() <= 0) {
            paramViewGroup.addView(localView);
            return localView;
        }

        final Photo mPhoto = photoList.get(paramInt);
        if (mPhoto != null && browserActivity.firstPage) {
            // Only the page at lastPosition gets the full photo or video load.
            if (browserActivity.lastPosition == paramInt) {
                if (mPhoto.isVideo()) {
                    browserActivity.processVideo(mPhoto, loadingProgress, imgVideo, zoomImage, paramInt);
                } else {
                    LogEx.w(LocalAlbumBrowserActivity.TAG, "processPhoto:" + paramInt);
                    browserActivity.processPhoto(mPhoto, loadingProgress, imgVideo, zoomImage, paramInt);
                }
            } else {
                // Other pages use the thumbnail cache file for getThumbNailId and show it only if
                // the file exists; otherwise they stay blank.
                String cacheFilePath = AppUtils.getCacheFilePath(mPhoto.getThumbNailId());
                File saveFile = new File(cacheFilePath);
                if (saveFile.exists()) {
                    if (mPhoto.isVideo()) {
                        loadingProgress.setVisibility(View.GONE);
                        ImageLoader2.getInstance().displayImage(cacheFilePath, zoomImage, paramInt);
                    }
                    LogEx.w(LocalAlbumBrowserActivity.TAG, "thumbnail file exist path:" + paramInt + ":" + cacheFilePath);
                    ImageLoader2.getInstance().displayImage(cacheFilePath, zoomImage, paramInt);
                }
            }
        }
        paramViewGroup.addView(localView);
        return localView;
    }

    /**
     * Fields are comma separated in this order: innerIp, hcId, listenPort, name, then optional httpsPort
     * and extra. For example, "ip,id,8080,name,2" sets five fields and leaves extra unchanged.
     * With fewer than four fields hc100 keeps its old values and false is returned. A
     * non-numeric port or type returns false after the earlier fields have already been written.
     */
    final boolean parseScanResult(String replaceStr) {
        String []splitStr = replaceStr.trim().split(",");
        if(splitStr != null && splitStr.length >= 4){
            try {
                browserActivity.hc100.innerIp=splitStr[0];
                browserActivity.hc100.hcId=splitStr[1];
                browserActivity.hc100.listenPort=Integer.parseInt(splitStr[2]);
                browserActivity.hc100.name = splitStr[3];
                if(splitStr.length > 4){
                    browserActivity.hc100.httpsPort=Integer.parseInt(splitStr[4]);
                }
                if(splitStr.length > 5){
                    browserActivity.hc100.extra = splitStr[5];
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        LogEx.w(LocalAlbumBrowserActivity.TAG, "scan result hc100 = " + browserActivity.hc100);

        // The literal text null counts as missing for both hcId and innerIp. On these failures
        // hc100 already holds the new fields.
        if(TextUtils.isEmpty(browserActivity.hc100.hcId) || browserActivity.hc100.hcId.equals("null")){
            ToastUtil.showToast(R.string.toast_hc_id_error);
            return false;
        }
        if(browserActivity.hc100.innerIp.equals("null") || TextUtils.isEmpty(browserActivity.hc100.innerIp)){
            LogEx.d(LocalAlbumBrowserActivity.TAG, "hclocalip null");
            ToastUtil.showToast(R.string.toast_hc_net_error);
            return false;
        }
        return true;
    }


    @Override
    public final int getItemPosition(Object object) {
        // A size is never negative, so this returns POSITION_NONE, and notifyDataSetChanged then
        // makes the pager destroy and recreate every page.
        if (photoList.size() >= 0) {
            return PagerAdapter.POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public final int getCount() {
        // The count comes from the shared list, so a change to the list must be followed by
        // notifyDataSetChanged, or ViewPager throws when the counts differ.
        return photoList.size();
    }

    @Override
    public final boolean isViewFromObject(View paramView, Object paramObject) {
        // instantiateItem returns the page view itself, so the key and the view are compared by
        // identity.
        return paramView == paramObject;
    }

    @Override
    public final void destroyItem(ViewGroup paramViewGroup, int paramInt,
                                  Object paramObject) {

        // The loader drops what it still had to load into the page that leaves.
        HcImageLoader.getInstance().removeResource(
                (ImageView) ((View) paramObject).findViewById(R.id.zoom_image_view));
        // The view leaves the container only after the loader has let go of its image view.
        paramViewGroup.removeView((View) paramObject);
    }

}
