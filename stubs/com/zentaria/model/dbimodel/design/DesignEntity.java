// Plain stand-in for the host program's model database: DesignEntity.
package com.zentaria.model.dbimodel.design;

public class DesignEntity {
}
