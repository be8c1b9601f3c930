/*
 * A preference row that shows a drawable in its icon view. The drawable comes from the icon style
 * attribute at construction or from setIcon, and onBindView copies it into the layout's icon
 * ImageView.
 */
package com.bradavex.colorslivewallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class IconPreferenceScreen extends Preference {
	private Drawable icon;

	public IconPreferenceScreen(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public IconPreferenceScreen(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setLayoutResource(R.layout.preference_icon);
		
	    // Index 0 is the only entry of StyleAttributes.iconStyleable; the typed array is recycled
	    // once the drawable is read.
	    TypedArray attributes = context.obtainStyledAttributes(attr, StyleAttributes.iconStyleable, defStyle, 0);
	    icon = attributes.getDrawable(0);	    
	    attributes.recycle();
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		ImageView iv = view.findViewById(R.id.icon);
		if (iv != null && this.icon != null) {
			iv.setImageDrawable(icon);
		}
	}

    @Override
    public void setIcon(Drawable icon) {
        // Only a real change stores the icon and calls notifyChanged, which rebinds the row;
        // setting the same drawable, or null while already null, does nothing.
        if ((icon == null && this.icon != null) || (icon != null && !icon.equals(this.icon))) {
            this.icon = icon;
            notifyChanged();
        }
    }
	
}
