// Stand-in for the native-ad SDK's ad data: one served native ad.
package com.qq.e.ads.nativ;

/**
 * A native ad; nothing here reads its content.
 */
public interface NativeADDataRef {
}
