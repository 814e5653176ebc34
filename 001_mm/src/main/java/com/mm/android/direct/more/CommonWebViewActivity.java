package com.mm.android.direct.more;

/**
 * Shows a web page: the page from the "URL" extra, the title from the string id in "title_center".
 */
public class CommonWebViewActivity extends WebViewActivity
{
}
