package com.taltarex.unity.wxapi;

/**
 * The activity WeChat answers pay requests to; it works like WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity
{
}
