// Stand-in for the MaterialDesign library's rectangle button, which no registry here serves:
// a plain button that shows its text and takes a click listener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {

	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
