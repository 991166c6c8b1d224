/*
 * Reskins a RatingBar with caller-supplied star images. Each public method fills one array with
 * the star drawable repeated getNumStars() times for the filled look and another for the empty
 * look, then passes each to BitmapUtil.joinDrawable. The overload also resizes both results.
 * dealRatingBarProgress then swaps them into the layers of the bar's existing progress
 * LayerDrawable. Any null argument makes a call return without changes.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.RatingBar;

/**
 * 自定义RatingBar Util
 * 
 */
public class RatingBarUtil {
    /**
     * 设置自定义进度条图片
     * 
     * @param mRatingBar ratingBar
     * @param drawCtl drawCtl
     * @param drawBk drawBk
     */
    public static void setCustomProgressDrawable(RatingBar mRatingBar, Drawable drawCtl, Drawable drawBk) {
        if (mRatingBar == null || drawCtl == null || drawBk == null) {
            return;
        }

        // One entry per star, and every entry is the same drawCtl instance.
        Drawable[] drawPgs = new Drawable[mRatingBar.getNumStars()];
        for (int i = 0; i < drawPgs.length; i++) {
            drawPgs[i] = drawCtl;
        }
        Drawable drawPgs2 = BitmapUtil.joinDrawable(drawPgs, 0);

        Drawable[] drawSPgs = new Drawable[mRatingBar.getNumStars()];
        for (int i = 0; i < drawSPgs.length; i++) {
            drawSPgs[i] = drawBk;
        }
        Drawable drawSPgs2 = BitmapUtil.joinDrawable(drawSPgs, 0);

        dealRatingBarProgress(mRatingBar, drawPgs2, drawSPgs2);
    }

    /**
     * 重载
     * 
     * @param mRatingBar ratingBar
     * @param drawCtl drawCtl
     * @param patchImgWidth patchImgWidth
     * @param drawBk drawBk
     */
    public static void setCustomProgressDrawable(RatingBar mRatingBar, Drawable drawCtl, Drawable drawBk,
            int patchImgWidth, int imgHeight) {
        if (mRatingBar == null || drawCtl == null || drawBk == null) {
            return;
        }

        Drawable[] drawPgs = new Drawable[mRatingBar.getNumStars()];

        for (int i = 0; i < drawPgs.length; i++) {
            drawPgs[i] = drawCtl;
        }

        Drawable drawPgs2 = BitmapUtil.joinDrawable(drawPgs, 0);

        Drawable[] drawSPgs = new Drawable[mRatingBar.getNumStars()];

        for (int i = 0; i < drawSPgs.length; i++) {
            drawSPgs[i] = drawBk;
        }

        Drawable drawSPgs2 = BitmapUtil.joinDrawable(drawSPgs, 0);
        // Both strips are resized to numStars times patchImgWidth by imgHeight; for example, 5
        // stars at 30 px each give a strip 150 px wide.
        drawSPgs2 = BitmapUtil.zoomDrawable(drawSPgs2, mRatingBar.getNumStars() * patchImgWidth, imgHeight);
        drawPgs2 = BitmapUtil.zoomDrawable(drawPgs2, mRatingBar.getNumStars() * patchImgWidth, imgHeight);
        dealRatingBarProgress(mRatingBar, drawPgs2, drawSPgs2);
    }

    // 拖动底部进度条
    private static void dealRatingBarProgress(RatingBar mRatingBar, Drawable progress, Drawable background) {
        if ((mRatingBar == null) || (progress == null) || (background == null)) {
            return;
        }

        // 得到LayerDrawable对象
        LayerDrawable layerDrawable = (LayerDrawable) mRatingBar.getProgressDrawable();

        // 装载各层的对象
        Drawable[] drawables = new Drawable[layerDrawable.getNumberOfLayers()];
        // Layers are matched by id. background gets the empty strip, secondaryProgress and
        // progress get clipped strips, and layers with other ids are kept unchanged.
        for (int i = 0; i < drawables.length; i++) {
            int id = layerDrawable.getId(i);
            Drawable drawable = layerDrawable.getDrawable(i);

            switch (id) {
                case android.R.id.background:
                    drawables[i] = background;
                    break;
                case android.R.id.secondaryProgress:
                    // A left-anchored horizontal ClipDrawable shows a share of its strip set by
                    // its level out of 10000. Copying the old layer's level keeps the current
                    // fill: level 6000 on a 5-star strip shows the left three stars.
                    ClipDrawable clipDrawable = new ClipDrawable(background, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    if ((drawable != null) && (drawable instanceof ClipDrawable)) {
                        clipDrawable.setLevel(((ClipDrawable) drawable).getLevel());
                    }
                    drawables[i] = clipDrawable;
                    break;
                case android.R.id.progress:
                    clipDrawable = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    if ((drawable != null) && (drawable instanceof ClipDrawable)) {
                        clipDrawable.setLevel(((ClipDrawable) drawable).getLevel());
                    }
                    drawables[i] = clipDrawable;
                    break;
                default:
                    drawables[i] = drawable;
            }
        }
        // LayerDrawable's constructor takes no ids, so each id is copied by index afterwards;
        // RatingBar locates its progress and background layers by these ids.
        LayerDrawable layerDrawable2 = new LayerDrawable(drawables);
        for (int i = 0; i < drawables.length; i++) {
            layerDrawable2.setId(i, layerDrawable.getId(i));
        }
        mRatingBar.setProgressDrawable(layerDrawable2);
    }
}
