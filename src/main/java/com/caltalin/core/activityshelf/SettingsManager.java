/*
 * setupLayout must run before reactLayout, because it binds the views and the listeners that
 * reactLayout relies on. The switch writes use_cellular on every change, and reactLayout reloads
 * it from the preferences each time the overlay opens, so the switch shows the value stored last.
 * isAnimating makes taps that arrive during a fade do nothing.
 */
package com.caltalin.core.activityshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.caltalin.core.application.MApplication;
import com.mediaparts.idealstandard.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.util.EndNineAnimatorListener;

/**
 * The shelf's settings overlay, with the one setting the model reads: downloads over mobile data
 * ("use_cellular" in the "publbooks" preferences).
 */
public class SettingsManager 
{
	public View myLayout;
	/**
	 * Set while a fade runs and cleared in its end callback. reactLayout ignores calls in between,
	 * so a second tap cannot start an opposite fade.
	 */
	public boolean isAnimating = false;
	ShelfActivity activity;
	Typeface osc;
	CompoundButton cellularSwitch;
	
	public SettingsManager(ShelfActivity activity, Typeface osc)
	{
		this.activity = activity;
		this.osc = osc;
	}
	
	public void setupLayout()
	{
		myLayout = activity.findViewById(R.id.Settings_Layout);
		((TextView)myLayout.findViewById(R.id.Settings_Title)).setTypeface(osc);
		cellularSwitch = (CompoundButton)myLayout.findViewById(R.id.Settings_CellularSwitch);
		cellularSwitch.setTypeface(osc);
		// This also fires when reactLayout's setChecked changes the state, which just writes the
		// stored value back.
		cellularSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				SharedPreferences.Editor editor = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit();
				editor.putBoolean("use_cellular", isChecked).commit();
			}
		});
		ImageButton close = (ImageButton)myLayout.findViewById(R.id.Settings_CloseButton);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				reactLayout();
			}
		});
	}
	
	/**
	 * Opens the overlay when it is hidden and closes it otherwise, fading over 300 ms.
	 */
	public void reactLayout()
	{
		if(isAnimating)
			return;
		isAnimating = true;
		// Any state other than VISIBLE, such as INVISIBLE after a close, counts as closed.
		final boolean open = myLayout.getVisibility()!=View.VISIBLE;
		if(open)
		{
			// Reloaded on every open, because the mobile-data dialog can also change use_cellular.
			cellularSwitch.setChecked(MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).getBoolean("use_cellular", false));
			myLayout.setVisibility(View.VISIBLE);
			myLayout.bringToFront();
		}
		ObjectAnimator a = ObjectAnimator.ofFloat(myLayout, "alpha", open ? new float [] { 0.0f, 1.0f } : new float [] { 1.0f, 0.0f });
		a.setDuration(300);
		a.addListener(new EndNineAnimatorListener() 
		{
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				// Only a close hides the layout, and only once the fade to 0 has finished, so the
				// fade stays visible.
				if(!open)
					myLayout.setVisibility(View.INVISIBLE);
				isAnimating = false;
			}
		});
		a.start();
	}
}
