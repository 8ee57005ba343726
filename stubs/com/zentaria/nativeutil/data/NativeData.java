// Plain stand-in for the host program's native renderer data: NativeData.
package com.zentaria.nativeutil.data;

/** Native-side data of a sub-model; only passed through. */
public class NativeData {
}
