// Plain stand-in for the host program's model database: IModelDesktopDataModel.
package com.zentaria.model.featuredata;

public interface IModelDesktopDataModel {
}
