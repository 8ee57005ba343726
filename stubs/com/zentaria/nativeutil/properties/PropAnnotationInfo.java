// Plain stand-in for the host program's native renderer data: PropAnnotationInfo.
package com.zentaria.nativeutil.properties;

/** Annotations of a property or group: its file selection and its visibility condition. */
public class PropAnnotationInfo {
	private final FileSelection fileSelection;
	private final VisibilityCondition visibilityCondition;

	public PropAnnotationInfo(FileSelection fileSelection, VisibilityCondition visibilityCondition) {
		this.fileSelection = fileSelection;
		this.visibilityCondition = visibilityCondition;
	}

	public FileSelection getFileSelection() {
		return fileSelection;
	}

	public VisibilityCondition getVisibilityCondition() {
		return visibilityCondition;
	}

	/** Which file dialog to open and which file types it offers. */
	public static class FileSelection {
		private final String selectionId;
		private final String[] fileTypes;

		public FileSelection(String selectionId, String[] fileTypes) {
			this.selectionId = selectionId;
			this.fileTypes = fileTypes;
		}

		public String getSelectionId() {
			return selectionId;
		}

		public String[] getFileTypes() {
			return fileTypes;
		}
	}

	/** Decides whether a property group is shown. */
	public interface VisibilityCondition {
		boolean isVisible(PropertyGroup group);
	}
}
