// Plain stand-in for the host program's native renderer: AxisSettingsLog.
package com.zentaria.renderer.server.canvas;

/** Which axes use a logarithmic scale; only the values set are carried. */
public class AxisSettingsLog extends AxisSettings {

	public void setXLog(boolean log) {
		put("xLog", log);
	}

	public void setYLog(boolean log) {
		put("yLog", log);
	}

	public void setYSecLog(boolean log) {
		put("ySecLog", log);
	}
}
