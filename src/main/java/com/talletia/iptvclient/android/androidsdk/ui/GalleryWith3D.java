/*
 * Gallery that gives each child a camera-built matrix based on how far the child's center lies
 * from the Gallery's content center, with inertial flinging turned off. onSizeChanged stores that
 * center, and getChildStaticTransformation turns a child's offset into an angle. transformView
 * uses the angle to set depth and a sideways shift on the one Camera shared by all children.
 * Children must be LinearLayouts, because both transformation methods cast to that type.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.LinearLayout;

public class GalleryWith3D extends Gallery{

    /**Gallery的中点x 坐标*/
    private int m_iCoveflowCenter;
    /**  定义3D变换类，此类中可以进行二维的图像变换，也可以进行三维的视图变换*/
    private Camera m_camera = new Camera();
    /** 最大旋转角度，用于按距离中心的位置计算子视图的变换量*/
    private int m_iMaxRotationAngle = 80;
    /**是否居中*/
    private boolean isCenter = false;

    public GalleryWith3D(Context context) {
        super( context.getApplicationContext() );
    }
    
    public GalleryWith3D(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        setStaticTransformationsEnabled(true);
    }

    public GalleryWith3D(Context context, AttributeSet attrs, int defStyle) {
        super( context.getApplicationContext(), attrs, defStyle );
        setStaticTransformationsEnabled(true);
    }
    
    public boolean isCenter() {
        return isCenter;
    }

    public void setCenter(boolean isCenter) {
        this.isCenter = isCenter;
    }
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
        // Returning true without calling Gallery's onFling means scrolling never continues after
        // the finger lifts.
        return true;//屏蔽惯性滑动
    }

    /**
     * 计算Gallery视图中点的x坐标
     * @return Gallery视图中点的x坐标
     */
    private int getCenterOfCoverflow()
    {
        // For example, width 1000 with paddings 20 and 40 gives 940 / 2 + 20 = 490.
        return (getWidth() - getPaddingLeft() - getPaddingRight())/2 + getPaddingLeft();
    }

    /**
     * 计算图像中点的x坐标
     * @param view
     * @return x坐标
     */
    private int getCenterOfView(View view)
    {
        return view.getLeft() + view.getWidth()/2;
    }

    /**
     * 这个函数实现将整个Gallery内部所有图片分成两部分显示
     */
    protected int getChildDrawingOrder(int childCount, int i)
    {
        // Returns the child to draw at step i: the first half in order, the rest from the last
        // child inward; with 5 children the steps draw 0, 1, 4, 3, 2.
        if (i < childCount/2)
        {
            return i;
        }
        else
        {
            return (childCount - i - 1 + childCount/2);
        }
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
        final int childCenter = getCenterOfView(child);
        final int childWidth = child.getWidth();
        int iRotationAngle = 0;
        int iRotationCount = 0;
   
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        if (childCenter == m_iCoveflowCenter )
        {
            transformView((LinearLayout)child, t, 0);
        }
        else 
        {
            iRotationCount = m_iCoveflowCenter - childCenter;
            // Not clamped: with width 200, a child 100 px right of center gives -100 / 200 * 80 =
            // -40, and one 300 px right gives -120.
            iRotationAngle = (int) ( (float) iRotationCount / childWidth * m_iMaxRotationAngle);
            transformView((LinearLayout)child, t, iRotationAngle);
        }

        return true;
    }
    /**
     * 重写这个函数在重新布局后求得Gallery中点x的坐标后，在传递给父类的实现
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
        m_iCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 按照旋转角度进行线性缩放
     * @param view  需要进行变换的布局
     * @param t  View需要在gallery中显示的效果
     * @param iRotationAngle  旋转角度
     */
    private void transformView(LinearLayout view, Transformation t, int iRotationAngle)
    {
        // save and restore are needed because the same Camera serves every child; without them,
        // translations would pile up from child to child.
        m_camera.save();
       final Matrix imageMatrix = t.getMatrix();        
       final int imageHeight = view.getHeight();
       final int imageWidth = view.getWidth();
       final int rotation = Math.abs(iRotationAngle);

       m_camera.translate(0.0f, 0.0f, 50.0f);

       if (rotation != 0)
       {
           if (iRotationAngle > 0)
          {
              // Positive angles come from children left of center and get -45 on x, while children
              // to the right get +45; both move further along z by the angle's size, so farther
              // children sit deeper.
              m_camera.translate(-45, 0, rotation);
          }
           else
          {
              m_camera.translate(45, 0, rotation);
          }
       }

       m_camera.rotateY(0);
       m_camera.getMatrix(imageMatrix);
       // Moving the origin to the child's middle before and back after makes the camera effect act
       // around the child's center rather than its top-left corner.
       imageMatrix.preTranslate(-(imageWidth/2), -(imageHeight/2));
       imageMatrix.postTranslate((imageWidth/2), (imageHeight/2));
       m_camera.restore();
    }
}
