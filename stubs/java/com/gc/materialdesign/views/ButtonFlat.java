// Stand-in for the MaterialDesign library's flat button, which no registry here serves:
// a plain button that shows its text and takes a click listener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFlat extends Button {

	public ButtonFlat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
