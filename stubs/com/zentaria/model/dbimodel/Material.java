// Plain stand-in for the host program's model database: Material.
package com.zentaria.model.dbimodel;

/** A material with its properties and the selection it is assigned to, if any. */
public class Material extends PropFeature {
	private final Selection selection;

	/** selection may be null for a material assigned nowhere. */
	public Material(String tag, Selection selection) {
		super(tag, "Material");
		this.selection = selection;
		if (selection != null) {
			adopt(selection);
		}
	}

	public boolean hasSelection() {
		return selection != null;
	}

	public Selection selection() {
		return selection;
	}
}
