/*
 * Adds nothing to BaseResponse; only its code and isSuccess apply.
 */
package com.jalvivan.wallpaper.response;

import com.jalvivan.wallpaper.base.BaseResponse;

public class ResourceResponse extends BaseResponse {
}
