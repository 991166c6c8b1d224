/*
 * Stand-in for the vendor VR player (com.vr.mediaplayer, served nowhere): the player SDK's MediaPlayer
 * (same licence refusal) drawn on a GLSurfaceView. When the view's surface is created it makes the
 * texture surface the video is drawn on and hands it to the caller as ready; clicks on the view go to
 * the gesture listeners. Display, interaction and distortion modes only matter to a real renderer,
 * which this is not.
 */
package com.vr.mediaplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.asha.vrlib.MDVRLibrary;
import com.talletia.ZtePlayerSDK.MediaPlayer;
import com.talletia.ZtePlayerSDK.ZTEPlayerSDK;

import java.util.ArrayList;
import java.util.List;

public class ZTEVRPlayer extends MediaPlayer {

    public interface onSurfaceCallBack {
        void onSurfaceReady(Surface surface);
    }

    public static class Builder {
        private ZTEPlayerSDK mSdk;

        public Builder setPlayerType(int type) {
            return this;
        }

        public Builder setAntiDistorationEnabled(boolean enabled) {
            return this;
        }

        public Builder setDisplayMode(int mode) {
            return this;
        }

        public Builder setInteractiveMode(int mode) {
            return this;
        }

        public Builder setlibVLC(ZTEPlayerSDK sdk) {
            mSdk = sdk;
            return this;
        }

        public ZTEVRPlayer build() {
            return new ZTEVRPlayer(mSdk);
        }
    }

    private final List<MDVRLibrary.IGestureListener> mClickListeners = new ArrayList<MDVRLibrary.IGestureListener>();
    private boolean mViewAttached;
    /** The texture the video is drawn on before the view shows it. */
    private Surface mTextureSurface;

    private ZTEVRPlayer(ZTEPlayerSDK sdk) {
        super(sdk);
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public boolean isViewAttached() {
        return mViewAttached;
    }

    public void setSurfaceView(GLSurfaceView view, final onSurfaceCallBack callBack) {
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mViewAttached = true;
                mTextureSurface = new Surface(new SurfaceTexture(0));
                callBack.onSurfaceReady(mTextureSurface);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mViewAttached = false;
                mTextureSurface.release();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    for (MDVRLibrary.IGestureListener listener : mClickListeners) {
                        listener.onClick(event);
                    }
                }
                return true;
            }
        });
    }

    public void addClickListener(MDVRLibrary.IGestureListener listener) {
        mClickListeners.add(listener);
    }

    public void setDisplayMode(int mode) {
    }

    public void setInteractiveMode(int mode) {
    }

    public void setAntiDistortionEnabled(boolean enabled) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onVRResume() {
    }

    public void onVRPause() {
    }

    public void onVRDestory() {
    }
}
