/*
 * Keeps the legend toggle action of a main axis view in step with style events: each update
 * carrying a show-legends value selects or clears that action.
 */
package com.zentaria.guigraphics.views;

import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.nativeutil.data.StyleDataListener;
import com.zentaria.widgets.actions.CsActionManager;

public class LegendStyleListener implements StyleDataListener {

    private final MainAxisView view;

    public LegendStyleListener(MainAxisView view) {
	this.view = view;
    }

    public void handleStyleEvent(StyleDataEvent event) {
	for (StyleData sdata : event.getStyleData()) {
	    if (event.isUpdate() && sdata.hasValue()  && StyleData.Type.SHOW_LEGENDS.equals(sdata.getType())) {
		boolean enable = sdata.getBooleanValue();
		CsActionManager actions = view.getActionManager();
		// Skipped when the view's action manager holds no action under this tag.
		if (actions.hasAction("showlegends")) {
		    actions.getAction("showlegends").setSelected(enable);
		}
	    }
	}
    }
}
