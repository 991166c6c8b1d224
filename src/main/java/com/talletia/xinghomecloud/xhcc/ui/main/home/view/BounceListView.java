/*
 * ListView that sets over-scrolling to always, then uses reflection on AbsListView's private
 * mEdgeGlowTop and mEdgeGlowBottom edge effects to swap their mGlow and mEdge drawables for
 * transparent ones. Over-scroll still happens but draws no glow. Both constructors run
 * hideEdgeGlow once, after the superclass has set the view up.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

public class BounceListView extends ListView
{

	public BounceListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		hideEdgeGlow();
	}

	public BounceListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		hideEdgeGlow();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void hideEdgeGlow()
	{
		setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		try
		{
			Class absListViewClass = Class.forName(AbsListView.class.getName());
			Field fieldTopEdge = absListViewClass.getDeclaredField("mEdgeGlowTop");
			Field fieldBottomEdge = absListViewClass.getDeclaredField("mEdgeGlowBottom");

			fieldTopEdge.setAccessible(true);
			fieldBottomEdge.setAccessible(true);

			Object objectTopEdge = fieldTopEdge.get(this);
			Object objectBottomEdge = fieldBottomEdge.get(this);

			// The field lookup uses the runtime class of the edge effect, since getDeclaredField
			// finds only fields declared in that exact class.
			Class edgeEffectClass = Class.forName(objectTopEdge.getClass().getName());
			Field fieldEdge = edgeEffectClass.getDeclaredField("mGlow");

			fieldEdge.setAccessible(true);
			fieldEdge.set(objectTopEdge, new ColorDrawable(Color.TRANSPARENT));
			fieldEdge.set(objectBottomEdge, new ColorDrawable(Color.TRANSPARENT));

			Field fieldEdge1 = edgeEffectClass.getDeclaredField("mEdge");

			fieldEdge1.setAccessible(true);
			fieldEdge1.set(objectTopEdge, new ColorDrawable(Color.TRANSPARENT));
			fieldEdge1.set(objectBottomEdge, new ColorDrawable(Color.TRANSPARENT));
		} catch (Exception e)
		{
			// Any missing field or access failure depends on the platform's internal field names;
			// it is only printed, and the default glow stays.
			e.printStackTrace();
		}
	}
}
