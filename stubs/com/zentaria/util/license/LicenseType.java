// Working replacement for the maker's utility licence kind: LicenseType.
package com.zentaria.util.license;

/** A kind of licence; the module only passes these along in licence events. */
public class LicenseType {
}
