/*
 * Cover-flow style Gallery of ImageViews that turns each child about the vertical axis in
 * proportion to its distance from the content center, up to a maximum angle. onSizeChanged stores
 * the center. During drawing, getChildStaticTransformation computes each angle, passes it to
 * transformImageBitmap and records the child at the center. isClickCentre later tests that child
 * against the last touch-down point saved by onTouchEvent. The drawing order, hit testing and
 * fling speed are all adjusted around the same layout.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public  class ImageWith3D extends  Gallery
{
    /** 调试用**/
    static private String LOG_TAG = "ImageWith3D";
    
    /**Gallery的中点x 坐标*/
    private int mCoveflowCenter;
    /**  定义3D变换类，此类中可以进行二维的图像变换，也可以进行三维的视图变换*/
    private Camera mCamera = new Camera();
    /** 最大旋转角度，子视图绕Y轴的旋转角度不超过此值*/
    private int mMaxRotationAngle = 48;
    
    private int mMaxZoom = -50;
    
    /**
     * Kept so pointToPosition can tell whether the spacing is negative; setSpacing is where it is
     * captured.
     */
    private int m_iSpacing = 0;
    
    private int m_iLastClickX = 0;
    private int m_iLastClickY = 0;
    
    /**
     * Set by getChildStaticTransformation to the last child drawn within 20 px of center; it stays
     * null until such a child has been drawn.
     */
    private View m_vewCenterChild = null;
    
    private Rect mTouchFrame;

    //半屏图片数，用于计算绘制顺序
    private int m_iHalfScreenCount = 4;

    public ImageWith3D(Context context) 
    {
        super( context );
        this.setStaticTransformationsEnabled( true );
        //重写getChildDrawingOrder需要开启此项
        this.setChildrenDrawingOrderEnabled( true );
    }
    
    public ImageWith3D(Context context, AttributeSet attrs) 
    {
        super( context,attrs);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled( true );
    }

    public ImageWith3D(Context context, AttributeSet attrs, int defStyle) 
    {
        super( context,attrs, defStyle );
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled( true );
    }
    
    public int getMaxRotationAngle() {
        return mMaxRotationAngle;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        this.mMaxRotationAngle = maxRotationAngle;
    }

    public int getMaxZoom() {
        return mMaxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.mMaxZoom = maxZoom;
    }

    /**
     * 计算Gallery视图中点的x坐标
     * @return Gallery视图中点的x坐标
     */
    private int getCenterOfCoverflow()
    {
        return (getWidth() - getPaddingLeft() - getPaddingRight())/2 + getPaddingLeft();
    }

    /**
     * 计算图像中点的x坐标
     * @param view
     * @return x坐标
     */
    private static int getCenterOfView(View view)
    {
        return view.getLeft() + view.getWidth()/2;
    }
    
    /**
     * 设置间距
     * @param iSpacing 间距
     */
    public void setSpacing(int iSpacing)
    {
    	m_iSpacing = iSpacing;
        super.setSpacing(iSpacing);
    }
    
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
    	if( event.getAction() == MotionEvent.ACTION_DOWN ) {
    		m_iLastClickX = (int) event.getX();
    		m_iLastClickY = (int) event.getY();
    		LogEx.d(LOG_TAG, "m_iLastClickX=" + m_iLastClickX + ";m_iLastClickY=" + m_iLastClickY);
    	}
    	// Any exception from Gallery's handling is swallowed, and the event is then reported as
    	// not handled.
    	try {
    		return super.onTouchEvent(event);
    	} catch (Exception e) {}
    	return false;
    }

    /**
     * 按照距离中心点的位置和视图的宽度进行动画变换
     * @param child
     * @param t
     * @return
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) 
    {        
        final int iChildCenter = getCenterOfView(child);
        final int iChildWidth = child.getWidth();  
        //距离中心小于20像素时视为中心图片
        if (Math.abs(iChildCenter - mCoveflowCenter) < 20) {
            t.clear();
            t.setTransformationType(Transformation.TYPE_MATRIX);
            transformImageBitmap((ImageView) child, t, 0);
            m_vewCenterChild = child;
        } else {
            LogEx.d( LOG_TAG, "==iChildCenter != mCoveflowCenter==");
            // The factor 2 makes half a child width reach the maximum: with width 200 and maximum
            // 48, a child 50 px left gets 50 * 2 / 200 * 48 = 24, one 100 px right gets -48, and
            // anything further is clamped below.
            int iRotationAngle = (int) ( (double) ( mCoveflowCenter - iChildCenter ) * 2.0d / (double) iChildWidth * mMaxRotationAngle );
            LogEx.d( LOG_TAG, "iRotationAngle: " + iRotationAngle );
            //如果超过最大
            if (Math.abs(iRotationAngle) > mMaxRotationAngle ) {
                if ( iRotationAngle < 0 ) {
                    iRotationAngle = -mMaxRotationAngle;
                } else {
                    iRotationAngle = mMaxRotationAngle;
                }
            }
            LogEx.d( LOG_TAG, "end iRotationAngle: " + iRotationAngle );
            t.clear();
            t.setTransformationType(Transformation.TYPE_MATRIX);
            transformImageBitmap((ImageView) child, t, iRotationAngle);
        }

        return true;
    }
    /**
     * 重写这个函数在重新布局后求得Gallery中点x的坐标后，在传递给父类的实现
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }
    /**
     * 判断是否点击了中心。
     * @return 是，返回true；否，返回false。
     */
	public boolean isClickCentre() {
		// Tests the center child's untransformed layout bounds in Gallery coordinates, so the
		// result depends on a draw pass having set m_vewCenterChild.
		Rect rect = new Rect(m_vewCenterChild.getLeft(), m_vewCenterChild.getTop(), m_vewCenterChild.getRight(), m_vewCenterChild.getBottom());
		
		LogEx.d(LOG_TAG, "getLeft=" + m_vewCenterChild.getLeft());
		LogEx.d(LOG_TAG, "getTop=" + m_vewCenterChild.getTop());
		LogEx.d(LOG_TAG, "getRight=" + m_vewCenterChild.getRight());
		LogEx.d(LOG_TAG, "getBottom=" + m_vewCenterChild.getBottom());
		
		if (rect.contains(m_iLastClickX, m_iLastClickY)) {
			LogEx.d(LOG_TAG, "click centre.");
			return true;
		} else {
			LogEx.d(LOG_TAG, "click not centre.");
			return false;
		}
	}
	
    /**
     * 这个函数实现将整个Gallery内部所有图片分成两部分显示
     */
    protected int getChildDrawingOrder( int childCount, int i )
    {
    	LogEx.d( LOG_TAG, "===============childCount: " + childCount + ",getSelectedItemPosition:" + getSelectedItemPosition() + ",i:" + i + "================");
	    	// Returns the child to draw at step i. Near the start, the step equal to the selection
	    	// draws the last child and later steps count back down; with 6 children and selection
	    	// 2, steps 0 to 5 draw 0, 1, 5, 4, 3, 2.
	    	if (getSelectedItemPosition() < m_iHalfScreenCount) {
	    		if (i == getSelectedItemPosition()) {
	    			return childCount - 1;
	    		} else if (i >= getSelectedItemPosition()) {
	    			return childCount - 1 - (i - getSelectedItemPosition());
	    		}
	    	} else if (getSelectedItemPosition() > getCount() - m_iHalfScreenCount) {
	    		if (childCount - getCount() + getSelectedItemPosition() == i) {
	        		return childCount - 1;
	        	} else if (childCount - getCount() + getSelectedItemPosition() <= i) {
	        		return childCount * 2 - getCount() + getSelectedItemPosition() - 1 - i;
	        	}
	    	} else {
		        // Otherwise the children are split in half, with the second half drawn from the
		        // last child inward.
		        if (i < childCount/2) {
		            LogEx.d( LOG_TAG, "getChildDrawingOrder: " + i );
		            return i;
		        } else {
		            LogEx.d( LOG_TAG, "getChildDrawingOrder: " + (childCount - i - 1 + childCount/2) );
		            return childCount - i - 1 + childCount/2;
		        }
        }
        return i;
    }
    
    /**
     * 按照旋转角度进行线性缩放
     * @param child  需要进行变换的布局
     * @param t  View需要在gallery中显示的效果
     * @param iRotationAngle  旋转角度
     */
    private void transformImageBitmap(ImageView child, Transformation t, int iRotationAngle) 
    {
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();        
        // Pivot size is read from the layout params rather than from the measured size.
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final int rotation = Math.abs(iRotationAngle);

        mCamera.translate(0.0f, 0.0f, -20.0f);
        // Every child below the maximum angle, the center one included, gets extra depth of
        // mMaxZoom minus the maximum angle, ending at -20 - 98 = -118 with the defaults; children
        // held at the maximum stay at -20.
        if ( rotation <  mMaxRotationAngle )
        {
            float fZoomAmount = (float) (mMaxZoom - ( mMaxRotationAngle * 1.0 ));
            //Z方向的缩放值
            LogEx.d( "MyTest", fZoomAmount + " : " + rotation+"" );
            mCamera.translate(0.0f, 0.0f, fZoomAmount);            
        }
        mCamera.rotateY(iRotationAngle);
        mCamera.getMatrix(imageMatrix);
        // Pre and post translations put the rotation axis through the middle of the child instead
        // of its left edge.
        imageMatrix.preTranslate(-(imageWidth/2), -(imageHeight/2));
        imageMatrix.postTranslate((imageWidth/2), (imageHeight/2));
        mCamera.restore();
    }
    
    // 计算坐标对应的位置；间距为负且位于中心右侧时，取重叠子视图中靠左的一个
    public int pointToPosition(int x, int y) {
    	Rect frame = mTouchFrame;
    	if (frame == null) {
    		mTouchFrame = new Rect();
    		frame = mTouchFrame;
    	}
    	final int count = this.getChildCount();
    	int iPosition = INVALID_POSITION;
    	boolean bIsSelected = false;
    	// Scans from the highest child index down; after a hit, with negative spacing and x right
    	// of center, scanning goes on until the first visible miss. Example: children 4 and 3
    	// contain the point and 2 does not, giving first visible position + 3.
    	for (int i = count - 1; i >= 0; i--) {
    		final View child = this.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
            	child.getHitRect(frame);
                if (frame.contains(x, y)) {
                	iPosition = getFirstVisiblePosition() + i;
                	bIsSelected = true;
                	if (m_iSpacing >= 0 || x <= getCenterOfCoverflow()) {
                		return iPosition;
                	}
                }  else if (bIsSelected) {
                	return iPosition;
                }
            }            
    	}
    	// INVALID_POSITION when no visible child contains the point.
    	return iPosition;
    }
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	// Horizontal fling velocity is quartered, so 2000 px/s becomes 500 px/s.
    	return super.onFling(e1, e2, velocityX / 4, velocityY);
    }
}
