/*
 * Stand-in for the vendor player SDK's video output (com.talletia.ZtePlayerSDK, served nowhere): binds
 * the player to a SurfaceView or Surface and tells its callbacks when the surface comes and goes.
 */
package com.talletia.ZtePlayerSDK;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks hear of the surface only while attached: attachViews hooks the holder and reports a
 * surface that is already valid at once, and detachViews unhooks it and reports the surface
 * destroyed.
 */
public class ZTEVout {

    public interface Callback {
        void onNewLayout(ZTEVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

        void onSurfacesCreated(ZTEVout vout);

        void onSurfacesDestroyed(ZTEVout vout);
    }

    private final List<Callback> mCallbacks = new ArrayList<Callback>();
    private SurfaceHolder mHolder;
    private Surface mSurface;
    private boolean mAttached;

    private final SurfaceHolder.Callback mHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            for (Callback cb : new ArrayList<Callback>(mCallbacks)) {
                cb.onSurfacesCreated(ZTEVout.this);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            for (Callback cb : new ArrayList<Callback>(mCallbacks)) {
                cb.onNewLayout(ZTEVout.this, width, height, width, height, 1, 1);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            for (Callback cb : new ArrayList<Callback>(mCallbacks)) {
                cb.onSurfacesDestroyed(ZTEVout.this);
            }
        }
    };

    public void setVideoView(SurfaceView view) {
        mHolder = view.getHolder();
        mSurface = null;
    }

    public void setVideoSurface(Surface surface, SurfaceHolder holder) {
        mHolder = holder;
        mSurface = surface;
    }

    public void addCallback(Callback cb) {
        if (!mCallbacks.contains(cb)) {
            mCallbacks.add(cb);
        }
    }

    public void removeCallback(Callback cb) {
        mCallbacks.remove(cb);
    }

    /** Follows the surface from now on; one that is already valid counts as created at once. */
    public void attachViews() {
        if (mHolder == null || mAttached) {
            return;
        }
        mAttached = true;
        mHolder.addCallback(mHolderCallback);
        Surface surface = mSurface != null ? mSurface : mHolder.getSurface();
        if (surface != null && surface.isValid()) {
            mHolderCallback.surfaceCreated(mHolder);
        }
    }

    public void detachViews() {
        if (!mAttached) {
            return;
        }
        mAttached = false;
        mHolder.removeCallback(mHolderCallback);
        mHolderCallback.surfaceDestroyed(mHolder);
    }
}
