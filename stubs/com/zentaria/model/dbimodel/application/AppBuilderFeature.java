// Plain stand-in for the host program's model database: AppBuilderFeature.
package com.zentaria.model.dbimodel.application;

public class AppBuilderFeature {
}
