package com.jalvivan.wallpaper.bean;

import com.jalvivan.wallpaper.base.BaseResponse;

/**
 * Answer of res-ext/{id}; it must be a BaseResponse, because VideoDetailsPresenter hands it to
 * httpCallback(BaseResponse).
 */
public class BookInfo extends BaseResponse {
}
